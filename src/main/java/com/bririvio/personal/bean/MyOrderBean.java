/*
 * Describes one order as flat properties plus a list of Ticket entries, each with seat, hall,
 * film, cinema, price and play time. Both classes are Serializable with fixed serialVersionUID
 * values. Ticket is a non-static inner class, so every Ticket is tied to an outer MyOrderBean
 * instance. Amounts are doubles while a ticket price is a String, and times are longs, with no
 * method converting between them. Apart from Ticket's toString, the methods are plain field
 * accessors.
 */
package com.bririvio.personal.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单bean
 */
public class MyOrderBean implements Serializable {

	/**
	 * Fixed stream id: serialized orders stay readable after compatible edits to the class,
	 * whereas without it Java would derive one from the class shape and reject older data on any
	 * change.
	 */
	private static final long serialVersionUID = -4067130237109724228L;

	private String orderid;
	private String alipayorderid;
	private String mtxorderid;
	private String featureno;
	private String memberid;
	private String did;
	private String mobile;
	private String showtimeid;
	private String title;
	/**
	 * amount, totalamount and discount are doubles, so sums can carry binary rounding error, such
	 * as 0.1 + 0.2 giving 0.30000000000000004; round before display or comparison.
	 */
	private double amount;
	private double totalamount;
	private int total;
	private double discount;
	private String validcode;
	/**
	 * Stored and returned by reference, not copied, so changes made through getTicket alter this
	 * order; null on a new instance until setTicket is called.
	 */
	private List<Ticket> ticket;
	private String bak;
	private int integral;
	private int integrallogid;
	private long dateplaytime;
	private int status;
	private int alipaystatus;
	private int mtxstatus;
	private String mtxvalidcode;
	private String updateip;
	private long updatetime;
	private String createip;
	private long createtime;
	private int expire;
	private String movie_cover;
	private int isrefund;
	private int showDeleTag;
	/**
	 * The only field with an initializer; it is not transient, so it is serialized with the order.
	 * Being a boolean named isShowDeleBT, its accessors are isShowDeleBT and setShowDeleBT, which
	 * makes the bean property showDeleBT.
	 */
	private boolean isShowDeleBT = false;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getAlipayorderid() {
		return alipayorderid;
	}

	public void setAlipayorderid(String alipayorderid) {
		this.alipayorderid = alipayorderid;
	}

	public String getMtxorderid() {
		return mtxorderid;
	}

	public void setMtxorderid(String mtxorderid) {
		this.mtxorderid = mtxorderid;
	}

	public String getFeatureno() {
		return featureno;
	}

	public void setFeatureno(String featureno) {
		this.featureno = featureno;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShowtimeid() {
		return showtimeid;
	}

	public void setShowtimeid(String showtimeid) {
		this.showtimeid = showtimeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getTotalamount() {
		return totalamount;
	}

	public void setTotalamount(double totalamount) {
		this.totalamount = totalamount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getValidcode() {
		return validcode;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}

	public List<Ticket> getTicket() {
		return ticket;
	}

	public void setTicket(List<Ticket> ticket) {
		this.ticket = ticket;
	}

	public String getBak() {
		return bak;
	}

	public void setBak(String bak) {
		this.bak = bak;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getIntegrallogid() {
		return integrallogid;
	}

	public void setIntegrallogid(int integrallogid) {
		this.integrallogid = integrallogid;
	}

	public long getDateplaytime() {
		return dateplaytime;
	}

	public void setDateplaytime(long dateplaytime) {
		this.dateplaytime = dateplaytime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAlipaystatus() {
		return alipaystatus;
	}

	public void setAlipaystatus(int alipaystatus) {
		this.alipaystatus = alipaystatus;
	}

	public int getMtxstatus() {
		return mtxstatus;
	}

	public void setMtxstatus(int mtxstatus) {
		this.mtxstatus = mtxstatus;
	}

	public String getMtxvalidcode() {
		return mtxvalidcode;
	}

	public void setMtxvalidcode(String mtxvalidcode) {
		this.mtxvalidcode = mtxvalidcode;
	}

	public String getUpdateip() {
		return updateip;
	}

	public void setUpdateip(String updateip) {
		this.updateip = updateip;
	}

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getCreateip() {
		return createip;
	}

	public void setCreateip(String createip) {
		this.createip = createip;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public int getExpire() {
		return expire;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public String getMovie_cover() {
		return movie_cover;
	}

	public void setMovie_cover(String movie_cover) {
		this.movie_cover = movie_cover;
	}

	public int getIsrefund() {
		return isrefund;
	}

	public void setIsrefund(int isrefund) {
		this.isrefund = isrefund;
	}

	public int getShowDeleTag() {
		return showDeleTag;
	}

	public void setShowDeleTag(int showDeleTag) {
		this.showDeleTag = showDeleTag;
	}

	public boolean isShowDeleBT() {
		return isShowDeleBT;
	}

	public void setShowDeleBT(boolean isShowDeleBT) {
		this.isShowDeleBT = isShowDeleBT;
	}

	/**
	 * Non-static inner class: creating one needs an outer order (order.new Ticket()), each
	 * instance holds a hidden reference to that order, and serializing a Ticket also writes the
	 * whole enclosing MyOrderBean.
	 */
	public class Ticket implements Serializable {
		/**
		 * Separate stream id from the order's, kept for the same compatibility reason.
		 */
		private static final long serialVersionUID = -7382595639694933803L;
		private String seatno;
		private String hallname;
		/**
		 * Price is text here, unlike the double amounts on the order, so it must be parsed before
		 * any arithmetic with them.
		 */
		private String price;
		private String seatpiece;
		/**
		 * Row and column are text too; seatno and seatpiece are stored apart from them, and
		 * nothing here derives one from the others.
		 */
		private String seatrow;
		private String seatcol;
		private String moviename;
		private String cinemaname;
		/**
		 * Same long type as the order's dateplaytime; nothing here keeps the two in step.
		 */
		private long playtime;

		public String getSeatno() {
			return seatno;
		}

		public void setSeatno(String seatno) {
			this.seatno = seatno;
		}

		public String getHallname() {
			return hallname;
		}

		public void setHallname(String hallname) {
			this.hallname = hallname;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getSeatpiece() {
			return seatpiece;
		}

		public void setSeatpiece(String seatpiece) {
			this.seatpiece = seatpiece;
		}

		public String getSeatrow() {
			return seatrow;
		}

		public void setSeatrow(String seatrow) {
			this.seatrow = seatrow;
		}

		public String getSeatcol() {
			return seatcol;
		}

		public void setSeatcol(String seatcol) {
			this.seatcol = seatcol;
		}

		public String getMoviename() {
			return moviename;
		}

		public void setMoviename(String moviename) {
			this.moviename = moviename;
		}

		public String getCinemaname() {
			return cinemaname;
		}

		public void setCinemaname(String cinemaname) {
			this.cinemaname = cinemaname;
		}

		public long getPlaytime() {
			return playtime;
		}

		public void setPlaytime(long playtime) {
			this.playtime = playtime;
		}

		@Override
		public String toString() {
			// Prints every ticket field in declaration order, with the play time as its raw long
			// value.
			return "Ticket [seatno=" + seatno + ", hallname=" + hallname + ", price=" + price + ", seatpiece=" + seatpiece + ", seatrow=" + seatrow + ", seatcol=" + seatcol + ", moviename=" + moviename + ", cinemaname=" + cinemaname + ", playtime=" + playtime + "]";
		}

	}
}
