/*
 * A plain bean for one pending order: three strings and its list of goods, all null until their
 * setters run.
 */
package com.norvolio.games.gunball.model;

import java.util.ArrayList;

/**
 * A pending order from the store server, as the cart lists it.
 */
public class Order {
	private String orderCode;
	private String orderName;
	private String orderDesc;
	private ArrayList<Good> goodsList;

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	public ArrayList<Good> getGoodsList() {
		return goodsList;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes by the caller show through
	 * getGoodsList.
	 */
	public void setGoodsList(ArrayList<Good> goodsList) {
		this.goodsList = goodsList;
	}
}
