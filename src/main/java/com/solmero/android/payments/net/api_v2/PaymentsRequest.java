/*
 * Declares the payments HTTP API for Retrofit, with each method mapping one call under /api/v2 to
 * an RxJava 1 Observable. That Observable emits a Retrofit Result wrapping a ContentWrapper around
 * one content class. The request runs only when subscribed, and each new subscription sends it
 * again. Result delivers a failed call as an error value emitted as an item, so callers check it
 * before reading the body. POST methods send form-encoded fields and GET methods send query
 * parameters; every path starts with a slash, so Retrofit resolves it against the base URL's host
 * and drops any path the base URL has.
 */
package com.solmero.android.payments.net.api_v2;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.EmptyEntity;
import com.solmero.android.payments.net.api_v2.content.Account;
import com.solmero.android.payments.net.api_v2.content.AddFund;
import com.solmero.android.payments.net.api_v2.content.AddFundChannel;
import com.solmero.android.payments.net.api_v2.content.AssetProfile;
import com.solmero.android.payments.net.api_v2.content.Balance;
import com.solmero.android.payments.net.api_v2.content.BankAccountDetails;
import com.solmero.android.payments.net.api_v2.content.BankAmountLimit;
import com.solmero.android.payments.net.api_v2.content.BankAmountMaxLimit;
import com.solmero.android.payments.net.api_v2.content.BankBranch;
import com.solmero.android.payments.net.api_v2.content.BankCardName;
import com.solmero.android.payments.net.api_v2.content.BankCardOCR;
import com.solmero.android.payments.net.api_v2.content.Certify;
import com.solmero.android.payments.net.api_v2.content.CounterFee;
import com.solmero.android.payments.net.api_v2.content.PayStatus;
import com.solmero.android.payments.net.api_v2.content.PreAddFund;
import com.solmero.android.payments.net.api_v2.content.Profile;
import com.solmero.android.payments.net.api_v2.content.SavingBank;
import com.solmero.android.payments.net.api_v2.content.TradeKeyExist;
import com.solmero.android.payments.net.api_v2.content.WeChatPrePay;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit generates the implementation from these annotations, so method names are free to change
 * but each path, field and query name must match the server exactly.
 */
public interface PaymentsRequest {
    /**
     * amount is a double; unless a string converter is installed, Retrofit writes it with
     * toString, so 100 goes out as "100.0" and 10000000 as "1.0E7", while wexinPrePay takes a
     * String amount and leaves formatting to the caller.
     */
    @POST("/api/v2/payment/hfbank/preAddFund")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<PreAddFund>>> HFPreAddFund(
            @Field("amount") double amount, @Field("accountId") String accountId);

    /**
     * Looks up a transaction by transId on the fastpay path; it returns the same PayStatus body as
     * LLPayStatus, so both status checks read one shape.
     */
    @GET("/api/v2/payment/fastpay/query")
    Observable<Result<ContentWrapper<PayStatus>>> HFPayStatus(
            @Query("transId") String transId);

    /**
     * Sends transId and the sms value as form fields; Retrofit leaves a null field out of the form
     * rather than sending an empty value.
     */
    @POST("/api/v2/payment/hfbank/addFund")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<EmptyEntity>>> HFAddFund(
            @Field("transId") String transId, @Field("sms") String sms);

    /**
     * Returns PayStatus, not the LLPayStatus content class, so the top-level type field is
     * available on this reply as well.
     */
    @GET("/api/v2/payment/llpay/query")
    Observable<Result<ContentWrapper<PayStatus>>> LLPayStatus(
            @Query("transId") String transId);

    /**
     * The AssetProfile body carries its groups at top level with no data wrapper, unlike most
     * replies here.
     */
    @GET("/api/v2/user/assetprofile")
    Observable<Result<ContentWrapper<AssetProfile>>> assetProfile();

    @GET("/api/v2/user/profile")
    Observable<Result<ContentWrapper<Profile>>> profile();

    // wechat add fund
    @POST("/api/v2/payment/wechatpay/prepay")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<WeChatPrePay>>> wexinPrePay(
            @Field("amount") String amount, @Field("tradeType") String tradeType,
            @Field("addFundPurpose") String addFundPurpose);

    // add fund
    @POST("/api/v2/payment/llpay/addFund")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<AddFund>>> addFund(
            @Field("amount") double amount,
            @Field("accountId") String accountId);

    // get fund counter fee 提现免费次数
    @GET("/api/v2/payment/gateway/allowWithdrawNum")
    Observable<Result<ContentWrapper<CounterFee>>> freeWithdrawCounter();

    // get fund account detail
    @GET("/api/v2/payment/fastpay/getAccountDetail")
    Observable<Result<ContentWrapper<BankAccountDetails>>> accountDetails();

    // add fund payment channel 充值方式
    @GET("/api/v2/payment/fastpay/getAddFundChannel?newVersion=true")
    Observable<Result<ContentWrapper<AddFundChannel>>> payChannel(
            @Query("amount") double amount,
            @Query("accountId") String accountId);

    /**
     * Returns the same Account body as submitAccount; its accountId is a String, the type the
     * accountId parameters in this interface take.
     */
    @GET("/api/v2/payment/fastpay/getAccount")
    Observable<Result<ContentWrapper<Account>>> payAccount();

    // get saving bank
    @GET("/api/v2/payment/gateway/getSavingBank")
    Observable<Result<ContentWrapper<SavingBank>>> savingBank();

    /**
     * Sends accountId and reservedPhone as form fields; the channelResult in the Certify reply can
     * be compared with Certify.RESULTCODE_SUCCESS.
     */
    @POST("/api/v2/payment/hfbank/certify")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<Certify>>> certify(@Field("accountId") String accountId,
                                                        @Field("reservedPhone") String reservedPhone);

    // get all bank amount limit
    @GET("/api/v2/payment/fastpay/getAmountLimit?channel=LLPAY&transType=ADD_FUND")
    Observable<Result<ContentWrapper<BankAmountLimit>>> bankAmountLimit(@Query("page") int page,
                                                                        @Query("pageSize") int pageSize);

    // get cash balance
    @GET("/api/v2/user/assetprofile/cashbalance")
    Observable<Result<ContentWrapper<Balance>>> cashBalance();

    // submit withdraw apply
    @POST("/api/v2/payment/gateway/confirmWithdraw")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<EmptyEntity>>> confirmWithdraw(@Field("amount") double amount,
                                                                    @Field("bankName") String bankName,
                                                                    @Field("cardBranchName") String cardBranchName,
                                                                    @Field("state") String state,
                                                                    @Field("city") String city,
                                                                    @Field("tradeKey") String tradeKey);

    // submit account
    @POST("/api/v2/payment/fastpay/submitAccount")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<Account>>> submitAccount(@Field("bankName") String bankName,
                                                              @Field("bankAccount") String bankAccount,
                                                              @Field("encryptedParam") String encryptedParam);

    @GET("/api/v2/user/tradekey/checkexisting")
    Observable<Result<ContentWrapper<TradeKeyExist>>> tradekeyExisting();

    // get bank branch name
    @GET("/api/v2/payment/gateway/getBranchNames")
    Observable<Result<ContentWrapper<BankBranch>>> bankBranchs(@Query("bankName") String bankName,
                                                               @Query("city") String city,
                                                               @Query("keyword") String keyword);

    // get bank card name according to bank bin
    @GET("/api/v2/payment/fastpay/getBankNameByCardBin")
    Observable<Result<ContentWrapper<BankCardOCR>>> bankNameByCardBin(@Query("cardBin") String cardBin);

    // get bank card name according to card
    @POST("/api/v2/payment/fastpay/getBankNameByCard")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<BankCardName>>> bankNameByCard(@Field("cardNumber") String cardNumber);

    /**
     * Unlike bankAmountLimit, sends no paging or fixed channel parameters, and its rows carry no
     * monthly limit.
     */
    @GET("/api/v2/payment/fastpay/getAmountMaxLimit")
    Observable<Result<ContentWrapper<BankAmountMaxLimit>>> amountMaxLimit();

    @POST("/api/v2/payment/gateway/addBankCard")
    @FormUrlEncoded
    Observable<Result<ContentWrapper<EmptyEntity>>> addBankCard(@Field("bankName") String bankName,
                                                                @Field("cardNumber") String cardNumber);
}
