/*
 * Holds one account's data as a mutable bean: identity and contact strings, payment and tank
 * figures, three addresses, work days, site contacts, route constraints, service objects and
 * balances. All of it is set at once through the constructor and then read or replaced field by
 * field through getters and setters. The only derived value is getClientType, which classifies the
 * account from segment and custWebType.
 */
package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the default one is derived from the class structure, so
 * adding or removing fields makes earlier serialized forms unreadable. Serializing also needs the
 * nested Address, WorkDay and ServiceObject instances to be Serializable.
 */
public class AccountInfo implements Serializable {
	private String custAccount;
	private String invoiceAccount;
	private String custName;
	/**
	 * A boxed Boolean, so it can be null as well as true or false, and callers that unbox it must
	 * check for null first.
	 */
	private Boolean isPayer;
	/**
	 * Read by getClientType, which compares it case-insensitively against BUTLE and LUZ; any other
	 * value, including null, leads to OTHER.
	 */
	private String segment;
	private String custGroup;
	private String identificationNumber;
	private String pidNum;
	private String phone;
	private String phoneSec;
	private String phoneMobile;
	private String phoneMobileSec;
	private String email;
	private String teleFax;
	private String bankAccountNum;
	private String paymTermId;
	private Short eInvoice;
	/**
	 * Stored as a Double with no range check, so any value, including null, is kept as given.
	 */
	private Double fillMaxPct;
	private Double tankLiterCapacity;
	/**
	 * getClientType maps only 0, 1 and 2, and only when segment is LUZ; any other code leaves the
	 * result at OTHER.
	 */
	private Short custWebType; //enum
	/**
	 * Three separate Address references; the constructor stores whatever objects it is given, so
	 * two of them may be the same instance.
	 */
	private Address address;
	private Address invoiceAddress;
	private Address deliveryAddress;
	/**
	 * The lists are kept by reference and not copied, so changes the caller makes to the passed
	 * list show up here, and the reverse.
	 */
	private List<WorkDay> workDays;
	private String  inventSiteName;
	private String  inventSitePhone;
	private String  inventSiteEMail;
	/**
	 * Plain strings that this class neither parses nor validates.
	 */
	private List<String> routeConstraints;
	private List<ServiceObject> serviceObjects;
	private String customName;
	private Double accountBalance;
	private Double accountBalanceInterest;
	private Boolean showPdf;
	private String contractTypeId;

	/**
	 * Assigns each of the 34 fields from the matching parameter with no checks, so nulls are
	 * stored as they are. With this long positional list, swapping two arguments of the same type,
	 * such as the three Address values or two of the many Strings, still compiles and goes
	 * unnoticed.
	 */
	public AccountInfo(String custAccount, String invoiceAccount, String custName, 
			Boolean isPayer, String segment, String custGroup,
			String identificationNumber, String pidNum, String phone,
			String phoneSec, String phoneMobile, String phoneMobileSec,
			String email, String teleFax, String bankAccountNum, String paymTermId,
			Short eInvoice, Double fillMaxPct, Double tankLiterCapacity,
			Short custWebType, Address address, Address invoiceAddress,
			Address deliveryAddress, List<WorkDay> workDays,
			String inventSiteName, String inventSitePhone,
			String inventSiteEMail, List<String> routeConstraints,
			List<ServiceObject> serviceObjects, String customName,
			Double accountBalance, Double accountBalanceInterest, Boolean showPdf, String contractTypeId) {
		super();
		this.custAccount = custAccount;
		this.invoiceAccount = invoiceAccount;
		this.custName = custName;
		this.isPayer = isPayer;
		this.segment = segment;
		this.custGroup = custGroup;
		this.identificationNumber = identificationNumber;
		this.pidNum = pidNum;
		this.phone = phone;
		this.phoneSec = phoneSec;
		this.phoneMobile = phoneMobile;
		this.phoneMobileSec = phoneMobileSec;
		this.email = email;
		this.teleFax = teleFax;
		this.bankAccountNum = bankAccountNum;
		this.paymTermId = paymTermId;
		this.eInvoice = eInvoice;
		this.fillMaxPct = fillMaxPct;
		this.tankLiterCapacity = tankLiterCapacity;
		this.custWebType  = custWebType;
		this.address = address;
		this.invoiceAddress = invoiceAddress;
		this.deliveryAddress = deliveryAddress;
		this.workDays = workDays;
		this.inventSiteName = inventSiteName;
		this.inventSitePhone = inventSitePhone;
		this.inventSiteEMail = inventSiteEMail;
		this.routeConstraints = routeConstraints;
		this.serviceObjects = serviceObjects;
		this.customName = customName;
		this.accountBalance = accountBalance;
		this.accountBalanceInterest = accountBalanceInterest;
		this.showPdf = showPdf;
		this.contractTypeId = contractTypeId;
	}
	
	public String getTeleFax() {
		return teleFax;
	}

	public void setTeleFax(String teleFax) {
		this.teleFax = teleFax;
	}

	public String getCustAccount() {
		return custAccount;
	}
	public void setCustAccount(String custAccount) {
		this.custAccount = custAccount;
	}
	public String getInvoiceAccount() {
		return invoiceAccount;
	}
	public void setInvoiceAccount(String invoiceAccount) {
		this.invoiceAccount = invoiceAccount;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	/**
	 * Because it is named getIsPayer, bean introspection sees a property called isPayer rather
	 * than payer.
	 */
	public Boolean getIsPayer() {
		return isPayer;
	}
	public void setIsPayer(Boolean isPayer) {
		this.isPayer = isPayer;
	}
	public String getSegment() {
		return segment;
	}
	public void setSegment(String segment) {
		this.segment = segment;
	}
	public String getCustGroup() {
		return custGroup;
	}
	public void setCustGroup(String custGroup) {
		this.custGroup = custGroup;
	}
	public String getIdentificationNumber() {
		return identificationNumber;
	}
	public void setIdentificationNumber(String identificationNumber) {
		this.identificationNumber = identificationNumber;
	}
	public String getPidNum() {
		return pidNum;
	}
	public void setPidNum(String pidNum) {
		this.pidNum = pidNum;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoneSec() {
		return phoneSec;
	}
	public void setPhoneSec(String phoneSec) {
		this.phoneSec = phoneSec;
	}
	public String getPhoneMobile() {
		return phoneMobile;
	}
	public void setPhoneMobile(String phoneMobile) {
		this.phoneMobile = phoneMobile;
	}
	public String getPhoneMobileSec() {
		return phoneMobileSec;
	}
	public void setPhoneMobileSec(String phoneMobileSec) {
		this.phoneMobileSec = phoneMobileSec;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getBankAccountNum() {
		return bankAccountNum;
	}
	public void setBankAccountNum(String bankAccountNum) {
		this.bankAccountNum = bankAccountNum;
	}
	public String getPaymTermId() {
		return paymTermId;
	}
	public void setPaymTermId(String paymTermId) {
		this.paymTermId = paymTermId;
	}
	/**
	 * The lower-case e after get and set keeps the bean property name as eInvoice.
	 */
	public Short geteInvoice() {
		return eInvoice;
	}
	public void seteInvoice(Short eInvoice) {
		this.eInvoice = eInvoice;
	}
	public Double getFillMaxPct() {
		return fillMaxPct;
	}
	public void setFillMaxPct(Double fillMaxPct) {
		this.fillMaxPct = fillMaxPct;
	}
	public Double getTankLiterCapacity() {
		return tankLiterCapacity;
	}
	public void setTankLiterCapacity(Double tankLiterCapacity) {
		this.tankLiterCapacity = tankLiterCapacity;
	}
	public Short getCustWebType() {
		return custWebType;
	}
	public void setCustWebType(Short custWebType) {
		this.custWebType = custWebType;
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public Address getInvoiceAddress() {
		return invoiceAddress;
	}
	public void setInvoiceAddress(Address invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}
	public Address getDeliveryAddress() {
		return deliveryAddress;
	}
	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
	/**
	 * Returns the stored list itself, so callers can change this object's work days through it.
	 */
	public List<WorkDay> getWorkDays() {
		return workDays;
	}
	public void setWorkDays(List<WorkDay> workDays) {
		this.workDays = workDays;
	}
	public String getInventSiteName() {
		return inventSiteName;
	}
	public void setInventSiteName(String inventSiteName) {
		this.inventSiteName = inventSiteName;
	}
	public String getInventSitePhone() {
		return inventSitePhone;
	}
	public void setInventSitePhone(String inventSitePhone) {
		this.inventSitePhone = inventSitePhone;
	}
	public String getInventSiteEMail() {
		return inventSiteEMail;
	}
	public void setInventSiteEMail(String inventSiteEMail) {
		this.inventSiteEMail = inventSiteEMail;
	}
	public List<String> getRouteConstraints() {
		return routeConstraints;
	}
	public void setRouteConstraints(List<String> routeConstraints) {
		this.routeConstraints = routeConstraints;
	}
	public List<ServiceObject> getServiceObjects() {
		return serviceObjects;
	}
	public void setServiceObjects(List<ServiceObject> serviceObjects) {
		this.serviceObjects = serviceObjects;
	}
	public String getCustomName() {
		return customName;
	}
	public void setCustomName(String customName) {
		this.customName = customName;
	}
	public Double getAccountBalance() {
		return accountBalance;
	}
	public void setAccountBalance(Double accountBalance) {
		this.accountBalance = accountBalance;
	}
	public Double getAccountBalanceInterest() {
		return accountBalanceInterest;
	}
	public void setAccountBalanceInterest(Double accountBalanceInterest) {
		this.accountBalanceInterest = accountBalanceInterest;
	}
	public Boolean getShowPdf() {
		return showPdf;
	}

	public void setShowPdf(Boolean showPdf) {
		this.showPdf = showPdf;
	}
	
	public String getContractTypeId() {
		return contractTypeId;
	}

	public void setContractTypeId(String contractTypeId) {
		this.contractTypeId = contractTypeId;
	}

	/**
	 * Joins the fields with their names, printing nulls as "null" and nested objects through their
	 * own toString. teleFax, customName, accountBalance, accountBalanceInterest, showPdf and
	 * contractTypeId are left out.
	 */
	@Override
	public String toString() {
		return "AccountInfo [custAccount=" + custAccount
				+ ", invoiceAccount=" + invoiceAccount + ", custName="
				+ custName + ", isPayer=" + isPayer + ", segment=" + segment
				+ ", custGroup=" + custGroup + ", identificationNumber="
				+ identificationNumber + ", pidNum=" + pidNum + ", phone="
				+ phone + ", phoneSec=" + phoneSec + ", phoneMobile="
				+ phoneMobile + ", phoneMobileSec=" + phoneMobileSec
				+ ", email=" + email + ", bankAccountNum=" + bankAccountNum
				+ ", paymTermId=" + paymTermId + ", eInvoice=" + eInvoice
				+ ", fillMaxPct=" + fillMaxPct + ", tankLiterCapacity="
				+ tankLiterCapacity + ", custWebType=" + custWebType
				+ ", address=" + address + ", invoiceAddress=" + invoiceAddress
				+ ", deliveryAddress=" + deliveryAddress + ", workDays="
				+ workDays + ", inventSiteName=" + inventSiteName
				+ ", inventSitePhone=" + inventSitePhone + ", inventSiteEMail="
				+ inventSiteEMail + ", routeConstraints=" + routeConstraints
				+ ", serviceObjects=" + serviceObjects + "]";
	}
	
	/**
	 * Checks segment first and reads custWebType only for LUZ. For example, segment "luz" with
	 * custWebType 2 gives LTK, segment "BUTLE" gives B whatever custWebType holds, and a null
	 * segment, or "LUZ" with custWebType 5, gives OTHER.
	 */
	public ClientType getClientType() {
		ClientType retVal = ClientType.OTHER;
		
		// The literal comes first, so a null segment just compares unequal instead of throwing.
		if("BUTLE".equalsIgnoreCase(segment))
			retVal = ClientType.B;
		else if("LUZ".equalsIgnoreCase(segment)) {
			// The switch unboxes custWebType, so it must be non-null whenever segment is LUZ.
			switch(custWebType) {
			case 0:
				retVal = ClientType.LZ;
				break;
			case 1:
				retVal = ClientType.LTM;
				break;
			case 2:
				retVal = ClientType.LTK;
				break;
			}
		}
		
		return retVal;
	}
}
