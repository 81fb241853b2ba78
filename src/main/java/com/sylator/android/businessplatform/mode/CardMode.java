/*
 * Mutable holder for one card record: shop id and name, end date, verify code, an int state,
 * consume time and a summed price. No constructor is declared, so an instance starts from Java's
 * default one with null strings and zero ints and is then filled through the setters.
 */
package com.sylator.android.businessplatform.mode;

public class CardMode {
            private int shop_id;
            private String shop_name;
            private String end_date;
            private String verify_code;
            private int state;
            private String consume_time;
            /**
             * sum_price is kept as a String, so any arithmetic on it needs parsing by the caller.
             */
            private String sum_price;
 
            
            
            
            
		public String getSum_price() {
				return sum_price;
			}
		public void setSum_price(String sum_price) {
				this.sum_price = sum_price;
			}
	public int getShop_id() {
				return shop_id;
			}
	public void setShop_id(int shop_id) {
				this.shop_id = shop_id;
			}
	public String getShop_name() {
				return shop_name;
			}
	public void setShop_name(String shop_name) {
				this.shop_name = shop_name;
			}
	public String getEnd_date() {
				return end_date;
			}
	public void setEnd_date(String end_date) {
				this.end_date = end_date;
			}
	public String getVerify_code() {
				return verify_code;
			}
	public void setVerify_code(String verify_code) {
				this.verify_code = verify_code;
			}
	public int getState() {
				return state;
			}
	public void setState(int state) {
				this.state = state;
			}
	public String getConsume_time() {
				return consume_time;
			}
	public void setConsume_time(String consume_time) {
				this.consume_time = consume_time;
			}
	
        
        
        
}
