/*
 * Mutable holder for one product's detail page: name, price, paoMoney, stock, description, image,
 * order and recommendation counts, status, share URL and its comments as CommentContents. All
 * fields are filled through setters after empty construction. shareUrl is the only field without a
 * getter.
 */
package com.sylator.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetail implements Serializable {

	private String name;
	/**
	 * Price, paoMoney and stocknum are Strings here, while Goods keeps its price as a float, so
	 * moving a price between the two needs a parse or format step.
	 */
	private String price;
	private String paoMoney;
	private String stocknum;
	private String description;
	private String imageUrl;
	/**
	 * orderCount, recommentCount and status are ints, so unset values read as 0.
	 */
	private int orderCount;
	private String shareUrl;
	private int recommentCount;
	private int status;
	/**
	 * The comment list is kept by reference: setCommentList stores the caller's list and
	 * getCommentList returns that same list, so edits through either are shared. Serializing also
	 * needs the list implementation to be serializable.
	 */
	private List<CommentContents> commentList;

	public GoodsDetail() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPaoMoney() {
		return paoMoney;
	}

	public void setPaoMoney(String paoMoney) {
		this.paoMoney = paoMoney;
	}

	public String getStocknum() {
		return stocknum;
	}

	public void setStocknum(String stocknum) {
		this.stocknum = stocknum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getRecommentCount() {
		return recommentCount;
	}

	public void setRecommentCount(int recommentCount) {
		this.recommentCount = recommentCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<CommentContents> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentContents> commentList) {
		this.commentList = commentList;
	}
}
