/*
 * Holds a cart summary: a valid item count, a float money total, an int pao money total and the
 * list of CartsList entries, with a toString for logging.
 */
package com.sylator.android.bean;

import java.util.List;

public class Carts {
	private int validNum;
    /**
     * A float, so decimal amounts may not be stored exactly.
     */
    private float money;
    private int paoMoney;

   

	public int getValidNum() {
		return validNum;
	}

	public void setValidNum(int validNum) {
		this.validNum = validNum;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getPaoMoney() {
		return paoMoney;
	}

	public void setPaoMoney(int paoMoney) {
		this.paoMoney = paoMoney;
	}

	/**
	 * This is an ordinary field even though it is declared below the accessors; it stays null
	 * until setmCartsList is called.
	 */
	private List<CartsList> mCartsList;

	public List<CartsList> getmCartsList() {
		return mCartsList;
	}

	public void setmCartsList(List<CartsList> mCartsList) {
		this.mCartsList = mCartsList;
	}

	@Override
	public String toString() {
		return "Carts [validNum=" + validNum + ", money=" + money
				+ ", paoMoney=" + paoMoney + ", mCartsList=" + mCartsList + "]";
	}

}
