/*
 * Read-only booking record for staff with ids, status, contact details, time, seat, person count,
 * code and remarks.
 */
package com.sylator.android.businessplatform.mode;

public class StaffOrderMode {

	private String book_id;
	/**
	 * status is the only int and reads 0 until filled; every other field is a string, including
	 * max_person.
	 */
	private int status;
	private String contact_person;
	private String contact_mobile;
	private String book_time;
	private String seat_name;
	private String max_person;
	private String book_code;
	private String remarks;

	public String getBook_id() {
		return book_id;
	}

	public int getStatus() {
		return status;
	}

	public String getContact_person() {
		return contact_person;
	}

	public String getContact_mobile() {
		return contact_mobile;
	}

	public String getBook_time() {
		return book_time;
	}

	public String getSeat_name() {
		return seat_name;
	}

	public String getMax_person() {
		return max_person;
	}

	public String getBook_code() {
		return book_code;
	}

	public String getRemarks() {
		return remarks;
	}
}
