/*
 * Holds the asset summary returned by assetProfile. Unlike most replies here, its fields sit at
 * top level with no data wrapper. Four groups (funding, virtual principal, earnings, assets) are
 * nested objects that stay null when the JSON lacks them, so callers check each group before
 * reading it. Each @JsonProperty takes the field name as the JSON key, so renaming a field changes
 * which key is read.
 */
package com.solmero.android.payments.net.api_v2.content;

import com.solmero.android.network.Entity;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AssetProfile implements Entity{
	private static final long serialVersionUID = 1L;
	@JsonProperty
	private UserFunding userFundings;
	@JsonProperty
	private UserVirtualPrincipal userVirtualPrincipal;
	@JsonProperty
	private UserEarning userEarnings;
	@JsonProperty
	private UserAsset userAsset;
	/**
	 * Amounts are doubles; a missing numeric key leaves 0, which cannot be told apart from a real
	 * zero.
	 */
	@JsonProperty
	private double totalAutoReinvestments;
	/**
	 * Kept as a long; an absent referrer id reads as 0.
	 */
	@JsonProperty
	private long refererId;  // 推荐人id
	@JsonProperty
	private String referralName;  //推荐人姓名
	
	public long getRefererId() {
		return refererId;
	}
	public String getReferralName() {
		return referralName;
	}
	public double getTotalAutoReinvestments() {
		return totalAutoReinvestments;
	}
	public UserAsset getUserAsset() {
		return userAsset;
	}
	public UserEarning getUserEarnings() {
		return userEarnings;
	}
	public UserFunding getUserFundings() {
		return userFundings;
	}
	public UserVirtualPrincipal getUserVirtualPrincipal() {
		return userVirtualPrincipal;
	}

	/**
	 * Jackson maps isHasVirtualPrincipal to the hasVirtualPrincipal key, matching the field; the
	 * three amounts are read independently and not derived from the flag.
	 */
	public static class UserVirtualPrincipal implements Entity{
		private static final long serialVersionUID = 1L;
		
		@JsonProperty
		private boolean hasVirtualPrincipal;
		@JsonProperty
		private double  holdingVirtualPrincipal;
		@JsonProperty
		private double yesterdayEarnings;
		@JsonProperty
		private double accumulatedEarnings;
		public double getAccumulatedEarnings() {
			return accumulatedEarnings;
		}
		public double getHoldingVirtualPrincipal() {
			return holdingVirtualPrincipal;
		}
		/**
		 * Separate from UserEarning.yesterdayEarnings; the two come from different nested objects.
		 */
		public double getYesterdayEarnings() {
			return yesterdayEarnings;
		}
		public boolean isHasVirtualPrincipal() {
			return hasVirtualPrincipal;
		}
	}
	
	public static class UserFunding implements Entity{
		private static final long serialVersionUID = 1L;
		@JsonProperty
		private double accumulatedAddFunds; //充值
		@JsonProperty
		private double accumulatedWithdrawFunds; //提现
		public double getAccumulatedAddFunds() {
			return accumulatedAddFunds;
		}
		public double getAccumulatedWithdrawFunds() {
			return accumulatedWithdrawFunds;
		}
	}
	
	/**
	 * Each total is stored as received; nothing here adds loanEarnings and planEarnings into
	 * accumulatedEarnings, so the server's value is the only combined figure.
	 */
	public static class UserEarning implements Entity{
		private static final long serialVersionUID = 1L;
		@JsonProperty
		private double accumulatedEarnings;  //收益
		@JsonProperty
		private double lateEarnings;  //逾期费，罚息，提前还款费
		@JsonProperty
		private double loanEarnings; //借款端累计
		@JsonProperty
		private double planEarnings;  //理财端累计
		@JsonProperty
		private double yesterdayEarnings;  //昨日理财端累计
		
		
		public double getAccumulatedEarnings() {
			return accumulatedEarnings;
		}
		public double getLateEarnings() {
			return lateEarnings;
		}
		public double getLoanEarnings() {
			return loanEarnings;
		}
		public double getPlanEarnings() {
			return planEarnings;
		}
		public double getYesterdayEarnings() {
			return yesterdayEarnings;
		}
	}
	
	/**
	 * All eight amounts are plain doubles read as sent; totalAssets is not computed from the
	 * others, and double sums of them can show results like 0.1 + 0.2 = 0.30000000000000004.
	 */
	public static class UserAsset implements Entity{
		private static final long serialVersionUID = 1L;
		@JsonProperty
		private double availableCash; //账户中可用余额，
		@JsonProperty
		private double availableWithdrawCash;  //可提现余额
		@JsonProperty
		private double frozenCapital;  //锁定本金
		@JsonProperty
		private double frozenCash;   //锁定金额
		/**
		 * The JSON key is spelled exactly as this field, outstandingPrincpal.
		 */
		@JsonProperty
		private double outstandingPrincpal;  //在途本金
		@JsonProperty
		private double receivedPrincipal;  //已还本金
		@JsonProperty
		private double reservedCapital;  //保留本金
		@JsonProperty
		private double totalAssets;  //总资产
		public double getAvailableCash() {
			return availableCash;
		}
		public double getAvailableWithdrawCash() {
			return availableWithdrawCash;
		}
		public double getFrozenCapital() {
			return frozenCapital;
		}
		public double getFrozenCash() {
			return frozenCash;
		}
		public double getOutstandingPrincpal() {
			return outstandingPrincpal;
		}
		public double getReceivedPrincipal() {
			return receivedPrincipal;
		}
		public double getReservedCapital() {
			return reservedCapital;
		}
		public double getTotalAssets() {
			return totalAssets;
		}
	}
}
