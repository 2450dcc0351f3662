package com.seltatix.gaspol.JSONEntities;

/**
 * Request body of the contact and contract forms. The subject is the text shown in the picker.
 */
public class MailPOST {

	private String name;
	private String phone;
	private String email;
	private String subject;
	private String content;

	public MailPOST(String name, String phone, String email, String subject, String content) {
		super();
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.subject = subject;
		this.content = content;
	}
}
