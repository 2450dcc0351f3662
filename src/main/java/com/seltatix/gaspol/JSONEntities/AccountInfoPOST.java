package com.seltatix.gaspol.JSONEntities;

/**
 * Request body for changing account data. The password change sends only the two SHA-1 hashes
 * (oldPassword, newPassword) and leaves the rest null; the data change sends the rest and leaves
 * the hashes null. Null fields are left out of the JSON.
 */
public class AccountInfoPOST {

	private String customName;
	private Address address;
	private String phone;
	private String phoneSec;
	private String phoneMobile;
	private String phoneMobileSec;
	private String email;
	private String teleFax;
	private String oldPassword;
	private String newPassword;

	public AccountInfoPOST(String customName, Address address, String phone, String phoneSec,
			String phoneMobile, String phoneMobileSec, String email, String teleFax,
			String oldPassword, String newPassword) {
		super();
		this.customName = customName;
		this.address = address;
		this.phone = phone;
		this.phoneSec = phoneSec;
		this.phoneMobile = phoneMobile;
		this.phoneMobileSec = phoneMobileSec;
		this.email = email;
		this.teleFax = teleFax;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public String getCustomName() {
		return customName;
	}

	public Address getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneSec() {
		return phoneSec;
	}

	public String getPhoneMobile() {
		return phoneMobile;
	}

	public String getPhoneMobileSec() {
		return phoneMobileSec;
	}

	public String getEmail() {
		return email;
	}

	public String getTeleFax() {
		return teleFax;
	}

	public String getNewPassword() {
		return newPassword;
	}
}
