/*
 * Serializable settings object for member rules: whether level rules and annual-card membership
 * are switched on, a notes text, and two rule lists, CustomerAddBean entries for levels and
 * CustomerYearVIPBean entries for annual cards. It only stores values through plain getters and
 * setters and does no checking of its own.
 */
package com.garvevel.activity.mine.bean;

import java.io.Serializable;
import java.util.List;

public class CustmerPostBean  implements Serializable{

	/**
	 * ID详情ID
	 *
	 */
	private String id;
	/**
	 * 是否开启会员等级规则
	 */
	private boolean open_level;
	/**
	 * 是否开启年卡会员
	 */
	private boolean open_year_vip;
	/**
	 * 注意事项
	 */
	private String description;
	/**
	 * 会员等级规则
	 */
	private List<CustomerAddBean> level_rule;
	/**
	 * 年卡级别
	 */
	private List<CustomerYearVIPBean> year_vip_rule;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isOpen_level() {
		return open_level;
	}

	public void setOpen_level(boolean open_level) {
		this.open_level = open_level;
	}

	public boolean isOpen_year_vip() {
		return open_year_vip;
	}

	public void setOpen_year_vip(boolean open_year_vip) {
		this.open_year_vip = open_year_vip;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the list exactly as set, or null if setLevel_rule was never called; nothing here
	 * ties its contents to the open_level flag.
	 */
	public List<CustomerAddBean> getLevel_rule() {
		return level_rule;
	}

	public void setLevel_rule(List<CustomerAddBean> level_rule) {
		this.level_rule = level_rule;
	}

	public List<CustomerYearVIPBean> getYear_vip_rule() {
		return year_vip_rule;
	}

	public void setYear_vip_rule(List<CustomerYearVIPBean> year_vip_rule) {
		this.year_vip_rule = year_vip_rule;
	}
}
