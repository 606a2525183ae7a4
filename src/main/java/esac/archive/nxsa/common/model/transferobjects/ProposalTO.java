/*
 * Serializable bean for one proposal, holding its identifiers, text, PI name and contact fields,
 * and the PI's UserTO account. Callers fill it through the setters and pass it, with the
 * proposal's observation list, to IQueryManagerNxsa.doIngestProposal. No setter checks or converts
 * its value, so nulls pass straight through.
 */
package esac.archive.nxsa.common.model.transferobjects;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;

import java.io.Serializable;

/**
 * A proposal, as read from its PINF _PRO.asc file, with the PI's user account.
 */
public class ProposalTO implements Serializable {

	/**
	 * Kept at 1L so serialized instances stay readable after fields change; fields that do not
	 * match are dropped or left null when an instance is read.
	 */
	private static final long serialVersionUID = 1L;

	private String proposalId;
	private String title;
	/**
	 * ao and amsId are boxed Integers, so an absent value stays null rather than becoming 0.
	 */
	private Integer ao;
	/**
	 * Named abstractText because abstract is a reserved word in Java. Its accessors are still
	 * getAbstract and setAbstract, so bean tools see a property called abstract.
	 */
	private String abstractText;
	private String type;
	private String category;
	private Integer amsId;
	private String piTitle;
	private String piFirstName;
	private String piSurname;
	private String institute;
	private String address1;
	private String address2;
	private String town;
	private String state;
	private String country;
	private String zipcode;
	private String email;
	private String phone;
	private String fax;
	/**
	 * The PI's account is held by reference: setUserTO stores the given instance and getUserTO
	 * returns that same instance.
	 */
	private UserTO userTO;

	public String getProposalId() {
		return proposalId;
	}

	public void setProposalId(String proposalId) {
		this.proposalId = proposalId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getAo() {
		return ao;
	}

	public void setAo(Integer ao) {
		this.ao = ao;
	}

	public String getAbstract() {
		return abstractText;
	}

	public void setAbstract(String abstractText) {
		this.abstractText = abstractText;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getAmsId() {
		return amsId;
	}

	public void setAmsId(Integer amsId) {
		this.amsId = amsId;
	}

	public String getPiTitle() {
		return piTitle;
	}

	public void setPiTitle(String piTitle) {
		this.piTitle = piTitle;
	}

	public String getPiFirstName() {
		return piFirstName;
	}

	public void setPiFirstName(String piFirstName) {
		this.piFirstName = piFirstName;
	}

	public String getPiSurname() {
		return piSurname;
	}

	public void setPiSurname(String piSurname) {
		this.piSurname = piSurname;
	}

	public String getInstitute() {
		return institute;
	}

	public void setInstitute(String institute) {
		this.institute = institute;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public UserTO getUserTO() {
		return userTO;
	}

	public void setUserTO(UserTO userTO) {
		this.userTO = userTO;
	}

	@Override
	public String toString() {
		// Lists every field except abstractText and userTO, in declaration order. Concatenation
		// prints a null field as null, so a proposal with only proposalId "P1" set begins
		// "ProposalTO [proposalId=P1, title=null, ao=null, ...". A new field appears here only if
		// it is added by hand.
		return "ProposalTO [" + "proposalId=" + proposalId + ", "
				+ "title=" + title + ", "
				+ "ao=" + ao + ", "
				+ "type=" + type + ", "
				+ "category=" + category + ", "
				+ "amsId=" + amsId + ", "
				+ "piTitle=" + piTitle + ", "
				+ "piFirstName=" + piFirstName + ", "
				+ "piSurname=" + piSurname + ", "
				+ "institute=" + institute + ", "
				+ "address1=" + address1 + ", "
				+ "address2=" + address2 + ", "
				+ "town=" + town + ", "
				+ "state=" + state + ", "
				+ "country=" + country + ", "
				+ "zipcode=" + zipcode + ", "
				+ "email=" + email + ", "
				+ "phone=" + phone + ", "
				+ "fax=" + fax + "]";
	}

}
