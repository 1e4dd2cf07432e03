/*
 * Carries one recommended-goods record as getter and setter pairs with no logic; text fields start
 * empty and the numbers at zero.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

/**
 * 生活馆推荐商品
 */
public class ZXSC_Top_List {
	private int id;
	private int booth;
	private String pic = "";
	private String name = "";
	private String busName = "";
	private double money;
	/** Data bonus of the goods, in MB. */
	private Double returns = 0.0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBooth() {
		return booth;
	}

	public void setBooth(int booth) {
		this.booth = booth;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public Double getReturns() {
		return returns;
	}

	/**
	 * The setter only accepts a primitive double, so returns starts at 0.0 and cannot be set to
	 * null through it, even though getReturns hands back a boxed Double.
	 */
	public void setReturns(double returns) {
		this.returns = returns;
	}
}
