/*
 * Serializable value object for one invitation record: a code, an int usage value, a configured
 * amount with its type name, and share text, with plain field access and no other logic.
 */
package com.sylator.android.generalplatform.mode;

import java.io.Serializable;

public class InvitationData implements Serializable {

	/**
	 * Must stay fixed so that serialized instances still deserialize after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String invitation_code;
	/**
	 * Stored as an int, not a boolean; the class gives its values no meaning.
	 */
	private int is_use_code;
	private int config_amount;
	private String config_type_name;
	private String share_content;

	public InvitationData() {

	}

	public InvitationData(String invitation_code, int is_use_code,
			int config_amount, String config_type_name, String share_content) {
		super();
		// The full constructor routes every value through the setters, so any check added to a
		// setter also applies here.
		setInvitation_code(invitation_code);
		setIs_use_code(is_use_code);
		setConfig_amount(config_amount);
		setConfig_type_name(config_type_name);
		setShare_content(share_content);

	}

	public String getInvitation_code() {
		return invitation_code;
	}

	public void setInvitation_code(String invitation_code) {
		this.invitation_code = invitation_code;
	}

	public int getIs_use_code() {
		return is_use_code;
	}

	public void setIs_use_code(int is_use_code) {
		this.is_use_code = is_use_code;
	}

	public int getConfig_amount() {
		return config_amount;
	}

	public void setConfig_amount(int config_amount) {
		this.config_amount = config_amount;
	}

	public String getConfig_type_name() {
		return config_type_name;
	}

	public void setConfig_type_name(String config_type_name) {
		this.config_type_name = config_type_name;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

}
