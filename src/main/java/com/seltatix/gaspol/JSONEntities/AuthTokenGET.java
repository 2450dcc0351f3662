/*
 * Carries a nonce string, an AccountInfo and a list of RelatedAccounts through a constructor and
 * plain accessors. Unlike the other entities here, it does not implement Serializable.
 */
package com.seltatix.gaspol.JSONEntities;

import java.util.List;

public class AuthTokenGET {

	private String NONCE;
	private AccountInfo accountInfo;
	private List<RelatedAccounts> relatedAccount;
	
	
	public AuthTokenGET(String nONCE, AccountInfo accountInfo, List<RelatedAccounts> relatedAccount) {
		super();
		// Assigns the upper-case field without "this." because the parameter name differs from it
		// only in case.
		NONCE = nONCE;
		this.accountInfo = accountInfo;
		this.relatedAccount = relatedAccount;
	}

	public String getNONCE() {
		return NONCE;
	}

	public void setNONCE(String nONCE) {
		NONCE = nONCE;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public List<RelatedAccounts> getRelatedAccount() {
		return relatedAccount;
	}

	public void setRelatedAccount(List<RelatedAccounts> relatedAccount) {
		this.relatedAccount = relatedAccount;
	}
	
}
