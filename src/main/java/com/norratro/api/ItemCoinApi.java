/*
 * Wraps the game server's item, coin and purchase endpoints as blocking static calls that each
 * return a filled-in result object instead of throwing for network, HTTP or parse failures. Each
 * run*2 method checks connectivity, builds one request type for its URL, executes it, records the
 * HTTP code, and on success stores the body and parses it into a JSON or XML result class.
 * Non-success request outcomes go through applyErrorResult, which turns the request outcome into
 * an ApiResultCode. All run*2 methods are static synchronized, so they share the class lock and
 * only one of them runs at a time in the process; the short wrappers at the end just forward to
 * them.
 */
package com.norratro.api;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norratro.config.PurchaseConfig;
import com.norratro.purchase.AmazonPurchaseActivity;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.NetworkUtils;

import org.json.JSONException;

public final class ItemCoinApi {
    /**
     * Computed once, when the class is first initialized, so a later change in PurchaseConfig has
     * no effect on any URL here; it must stay above the URL constants, because static fields are
     * initialized in textual order and naming it earlier is an illegal forward reference.
     */
    private static final String baseUrl = PurchaseConfig.getInstance().getUrl(2);

    /**
     * The endpoint paths start without a slash and are appended directly to baseUrl, so any
     * separator has to come from the value getUrl(2) returns.
     */
    private static final String getItemListUrl = baseUrl + "game/1.0.0/api/item.getList";
    private static final String itemInfoUrl = baseUrl + "game/1.0.0/api/item.getInfo";
    private static final String coinBalanceUrl = baseUrl + "game/1.0.0/api/user.getCoinBalance";
    private static final String coinPurchaseStartUrl = baseUrl + "game/1.0.0/api/purchase.coinPurchaseStart";
    private static final String itemPaymentIdUrl = baseUrl + "game/1.0.0/api/item.getPaymentId";
    private static final String itemPurchaseCompleteUrl = baseUrl + "game/1.0.0/api/purchase.itemPurchaseComplete";
    private static final String purchaseOptionsUrl = baseUrl + "game/1.0.0/api/purchase.getOptions";
    private static final String coinListUrl = baseUrl + "game/1.0.0/api/coin.getList";
    private static final String itemCoinPurchaseCompleteUrl = baseUrl + "game/1.0.0/api/purchase.itemCoinPurchaseComplete";
    private static final String itemIsPurchasedUrl = baseUrl + "game/1.0.0/api/item.isPurchased";
    private static final String itemPaymentHistoryUrl = baseUrl + "game/1.0.0/api/item.getItemPaymentHistory";
    private static final String coinPurchaseCompleteUrl = baseUrl + "game/1.0.0/api/coin.purchaseComplete";

    /**
     * A second coin completion endpoint, separate from coinPurchaseCompleteUrl;
     * runPurchaseCoinPurchaseComplete2 posts here while runCoinPurchaseComplete2 posts to the
     * coin.* one.
     */
    private static final String purchaseCoinPurchaseCompleteUrl = baseUrl + "game/1.0.0/api/purchase.coinPurchaseComplete";

    /**
     * item.getList（可購入アイテムリストの取得）
     */
    public static synchronized JsonApiResult runItemGetList2(Context context, String accessToken) {
        JsonApiResult result = new JsonApiResult();
        // The code starts as RESULT_OK and every failure below overwrites it, so RESULT_OK is
        // returned only when connectivity, HTTP and parsing all succeed.
        result.setResultCode(ApiResultCode.RESULT_OK);

        // When offline, no request object is built and nothing is sent; this method then sets no
        // HTTP code, body or JSON result, only NETWORK_NOT_CONNECTED.
        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runItemGetList(): " + "result code= " + result.getResultCode());
        } else {

            AmazonPurchaseActivity.noOp();

            GetItemListRequest request = new GetItemListRequest(context, getItemListUrl, accessToken);
            // execute() returns only once the request has finished, and the class lock is held the
            // whole time, so a slow server also blocks every other run*2 call.
            RequestResultType requestResultType = request.execute();
            // The HTTP code is stored before the switch because applyErrorResult reads it back
            // from the result to tell a -1 code apart from other unexpected codes.
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runItemGetList(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    // The body is stored only for RESULT_OK; on every error path this method
                    // leaves it unset.
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runItemGetList(): " + result.getBody());
                        // If the ItemListResult constructor throws JSONException, setJsonResult is
                        // never reached and control jumps to the catch with the body already
                        // stored.
                        result.setJsonResult(new ItemListResult(result.getBody()));
                        // The JSON result stays attached even when isSuccess() is false, so a
                        // caller that gets JSON_RESULT_ERROR can still read the server's answer;
                        // parseData() runs only on success.
                        if (result.getJsonResult().isSuccess())
                        {
                            result.getJsonResult().parseData();
                        }
                        else
                        {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught; any other exception from the constructor
                        // or parseData() leaves this method and reaches the caller.
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    // Every outcome other than RESULT_OK is mapped in one place so all endpoints
                    // report the same codes for the same failures.
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runItemGetList(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * coin.purchaseComplete [コイン課金]
     */
    public static synchronized JsonApiResult runCoinPurchaseComplete2(Context context, String accessToken, int os, String udid, String userId, String receipt, String encData, String iv) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runCoinPurchaseComplete(): " + "result code= " + result.getResultCode());
        } else {
            // All purchase data, including iv, goes through the constructor here, unlike
            // runPurchaseCoinPurchaseComplete2, which sets its fields through setters and takes no
            // iv.
            CoinPurchaseCompleteRequest request = new CoinPurchaseCompleteRequest(context, coinPurchaseCompleteUrl, accessToken, os, udid, userId, receipt, encData, iv);
            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runCoinPurchaseComplete(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runCoinPurchaseComplete(): " + result.getBody());
                        // Unlike the list and info calls, no parseData() follows the success
                        // check; callers get the result object as constructed from the body.
                        result.setJsonResult(new CoinPurchaseCompleteResult(result.getBody()));
                        if (!result.getJsonResult().isSuccess()) {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }
                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runCoinPurchaseComplete(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * purchase.coinPurchaseComplete [コイン課金]
     */
    public static synchronized JsonApiResult runPurchaseCoinPurchaseComplete2(Context context, String accessToken, int os, String udid, String userId, String receipt, String encData, boolean useAndroidPayment) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runPurchaseCoinPurchaseComplete(): " + "result code= " + result.getResultCode());
        } else {
            // Only the identity fields go into the constructor; receipt, the payment flag and
            // encData are set afterwards, and receipt is passed as given even when null or empty.
            PurchaseCoinPurchaseCompleteRequest request = new PurchaseCoinPurchaseCompleteRequest(context, purchaseCoinPurchaseCompleteUrl, accessToken, os, udid, userId);
            request.setReceipt(receipt);
            request.setUseAndroidPayment(useAndroidPayment);
            request.setEncData(encData);

            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runPurchaseCoinPurchaseComplete(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runPurchaseCoinPurchaseComplete(): " + result.getBody());
                        // Reuses CoinPurchaseCompleteResult, so both coin completion endpoints are
                        // read with the same result class.
                        result.setJsonResult(new CoinPurchaseCompleteResult(result.getBody()));
                        if (!result.getJsonResult().isSuccess()) {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }
                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runPurchaseCoinPurchaseComplete(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * item.getInfo(アイテム情報の取得)
     */
    public static synchronized JsonApiResult runItemGetInfo2(Context context, String accessToken, String itemId) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runItemGetInfo(): " + "result code= " + result.getResultCode());
        } else {
            // The item id is the only item-specific input; it goes to the request unchanged, with
            // no null or empty check here.
            GetItemInfoRequest request = new GetItemInfoRequest(context, itemInfoUrl, accessToken, itemId);

            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runItemGetInfo(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runItemGetInfo(): " + result.getBody());
                        result.setJsonResult(new ItemInfoResult(result.getBody()));
                        if (result.getJsonResult().isSuccess())
                        {
                            // parseData() runs only after isSuccess(), so a failed answer is never
                            // parsed further and cannot throw from this step.
                            result.getJsonResult().parseData();
                        }
                        else
                        {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }
                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runItemGetInfo(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * purchase.itemCoinPurchaseComplete[アイテムコイン課金]
     */
    public static synchronized JsonApiResult runPurchaseItemCoinPurchaseComplete2(Context context, String accessToken, String itemId, int os, String udid, String userId, String appId, String receipt, boolean useAndroidPayment) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runPurchaseItemCoinPurchaseComplete(): " + "result code= " + result.getResultCode());
        } else {
            ItemCoinPurchaseCompleteRequest request = new ItemCoinPurchaseCompleteRequest(context, itemCoinPurchaseCompleteUrl, accessToken, itemId, os, udid, userId, appId);
            // Completion calls set setRequireAuth(true) explicitly; the list, balance, start, coin
            // list and options requests do not call it.
            request.setRequireAuth(true);
            request.setUseAndroidPayment(useAndroidPayment);
            // The receipt is attached only when it has text: for null or "" setReceipt is skipped
            // and the request keeps whatever receipt it had after construction.
            if (receipt != null && receipt.length() != 0) {
                request.setReceipt(receipt);
            }
            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runPurchaseItemCoinPurchaseComplete(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runPurchaseItemCoinPurchaseComplete(): " + result.getBody());
                        // As with the coin completion calls, a successful answer gets no
                        // parseData() here.
                        result.setJsonResult(new ItemCoinPurchaseCompleteResult(result.getBody()));
                        if (!result.getJsonResult().isSuccess()) {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }
                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runPurchaseItemCoinPurchaseComplete(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * purchase.itemPurchaseComplete[アイテム課金]
     */
    public static synchronized JsonApiResult runPurchaseItemPurchaseComplete2(Context context, String accessToken, String itemId, String userId) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runPurchaseItemPurchaseComplete(): " + "result code= " + result.getResultCode());
        } else {
            // The fourth argument is forwarded as the request's userId, and purchaseItem passes
            // its paymentId in that place.
            ItemPurchaseCompleteRequest request = new ItemPurchaseCompleteRequest(context, itemPurchaseCompleteUrl, accessToken, itemId, userId);
            request.setRequireAuth(true);
            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runPurchaseItemPurchaseComplete(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runPurchaseItemPurchaseComplete(): " + result.getBody());
                        result.setJsonResult(new ItemPurchaseCompleteResult(result.getBody()));
                        if (!result.getJsonResult().isSuccess()) {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }
                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runPurchaseItemPurchaseComplete(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * item.getItemPaymentHistory[課金アイテムに関する履歴の取得]
     */
    public static synchronized XmlApiResult runItemGetItemPaymentHistory2(Context context, String accessToken, String itemId, String userId, boolean forceReturnTrue) {
        // Builds an XmlApiResult, so this path reports XML_PARSE_ERROR on failure and has no
        // server success flag check like the JSON calls.
        XmlApiResult result = new XmlApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runItemGetItemPaymentHistory(): " + "result code= " + result.getResultCode());
        } else {

            // forceReturnTrue is only forwarded to the request constructor; this method does not
            // read it.
            ItemPaymentHistoryRequest request = new ItemPaymentHistoryRequest(context, itemPaymentHistoryUrl, accessToken, itemId, userId, forceReturnTrue);
            request.setRequireAuth(true);
            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runItemGetItemPaymentHistory(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    // The XML result is attached before parsing, so it remains on the result even
                    // when parse() fails.
                    result.setXmlResult(new ItemPaymentHistoryResult(result.getBody()));
                    try {
                        // Any exception from parse() is caught, not just one type, and every
                        // failure becomes XML_PARSE_ERROR with the body still stored.
                        result.getXmlResult().parse();
                    } catch (Exception e) {
                        result.setResultCode(ApiResultCode.XML_PARSE_ERROR);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runItemGetItemPaymentHistory(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * RequestResultTypeに基づく共通のエラーコード設定を行う。
     *
     * @param requestResultType HTTPリクエスト結果種別
     * @param result            結果
     */
    private static void applyErrorResult(RequestResultType requestResultType, ApiResult result) {
        // Called only from the default branches, so RESULT_OK never reaches this switch; each
        // listed request outcome maps to the ApiResultCode of the same name.
        switch (requestResultType) {
            case HTTP_CLIENT_ERROR:
                result.setResultCode(ApiResultCode.HTTP_CLIENT_ERROR);
                break;
            case HTTP_SERVER_ERROR:
                result.setResultCode(ApiResultCode.HTTP_SERVER_ERROR);
                break;
            case HTTP_OTHER_RESPONSE_CODE:
                // Depends on setHttpResponseCode having run first: a stored -1 becomes
                // NETWORK_NOT_CONNECTED, while any other code, such as 304, becomes
                // HTTP_OTHER_RESPONSE_CODE.
                if (result.getHttpResponseCode() == -1) {
                    result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
                } else {
                    result.setResultCode(ApiResultCode.HTTP_OTHER_RESPONSE_CODE);
                }
                break;
            case PARAMETER_ERROR:
                result.setResultCode(ApiResultCode.PARAMETER_ERROR);
                break;
            case ACCESS_TOKEN_ERROR:
                result.setResultCode(ApiResultCode.ACCESS_TOKEN_ERROR);
                break;
            default:
                // Any outcome not listed above, including constants added to RequestResultType
                // later, ends up as OTHER_ERROR, not as an exception.
                result.setResultCode(ApiResultCode.OTHER_ERROR);
                break;
        }
    }

    /**
     * ネットワークの接続状態チェック
     *
     * @param context コンテキスト
     * @return ネットワーク接続がある場合はTrue
     */
    private static boolean isNetworkConnected(Context context) {
        // context must not be null because its getSystemService is called directly; the cast
        // assumes the connectivity service is a ConnectivityManager.
        return NetworkUtils.isConnected((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * user.getCoinBalance: same flow as runItemGetList2, parsing the answer with
     * UserCoinBalanceResult only when the server reports success.
     */
    public static synchronized JsonApiResult runUserGetCoinBalance2(Context context, String accessToken) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runUserGetCoinBalance(): " + "result code= " + result.getResultCode());
        } else {
            AmazonPurchaseActivity.noOp();

            UserCoinBalanceRequest request = new UserCoinBalanceRequest(context, coinBalanceUrl, accessToken);

            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runUserGetCoinBalance(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runUserGetCoinBalance(): " + result.getBody());
                        result.setJsonResult(new UserCoinBalanceResult(result.getBody()));

                        // Parsing the balance is skipped when isSuccess() is false, so a
                        // JSON_RESULT_ERROR result carries only the unparsed server answer.
                        if (result.getJsonResult().isSuccess()) {
                            result.getJsonResult().parseData();
                        } else {

                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }

                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;

                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runUserGetCoinBalance(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * purchase.coinPurchaseStart: sends the access token and udid and parses the answer with
     * CoinPurchaseStartResult only when isSuccess() is true.
     */
    public static synchronized JsonApiResult runPurchaseCoinPurchaseStart2(Context context, String accessToken, String udid) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runPurchaseCoinPurchaseStart(): " + "result code= " + result.getResultCode());
        } else {

            // udid goes to the request constructor unchanged; this method does not check it for
            // null or empty.
            CoinPurchaseStartRequest request = new CoinPurchaseStartRequest(context, coinPurchaseStartUrl, accessToken, udid);

            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runPurchaseCoinPurchaseStart(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runPurchaseCoinPurchaseStart(): " + result.getBody());
                        result.setJsonResult(new CoinPurchaseStartResult(result.getBody()));

                        if (result.getJsonResult().isSuccess())

                        {
                            result.getJsonResult().parseData();
                        } else {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }

                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;

                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runPurchaseCoinPurchaseStart(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * coin.getList: the userId and appId arguments go straight into CoinListRequest, and
     * getCoinList fills them with an item code and an option id.
     */
    public static synchronized JsonApiResult runCoinGetList2(Context context, String accessToken, String userId, String appId) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runCoinGetList(): " + "result code= " + result.getResultCode());
        } else {

            CoinListRequest request = new CoinListRequest(context, coinListUrl, accessToken, userId, appId);

            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runCoinGetList(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runCoinGetList(): " + result.getBody());
                        result.setJsonResult(new CoinListResult(result.getBody()));
                        // parseData() runs only on a successful answer; a JSONException from
                        // either the constructor or parseData() becomes JSON_ERROR_OTHERS.
                        if (result.getJsonResult().isSuccess()) {
                            result.getJsonResult().parseData();
                        } else {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }

                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;

                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runCoinGetList(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * purchase.getOptions: needs only the access token; the answer is read into
     * PurchaseOptionsResult and parsed when the server reports success.
     */
    public static synchronized JsonApiResult runPurchaseGetOptions2(Context context, String accessToken) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runPurchaseGetOptions(): " + "result code= " + result.getResultCode());
        } else {

            PurchaseOptionsRequest request = new PurchaseOptionsRequest(context, purchaseOptionsUrl, accessToken);
            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runPurchaseGetOptions(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runPurchaseGetOptions(): " + result.getBody());
                        result.setJsonResult(new PurchaseOptionsResult(result.getBody()));
                        if (result.getJsonResult().isSuccess())
                        {
                            result.getJsonResult().parseData();
                        }
                        else
                        {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }
                   } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runPurchaseGetOptions(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * item.getPaymentId: asks for a payment id for one item and parses the answer with
     * ItemPaymentIdResult when isSuccess() is true.
     */
    public static synchronized JsonApiResult runItemGetPaymentId2(Context context, String accessToken, String itemId) {
        JsonApiResult result = new JsonApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runItemGetPaymentId(): " + "result code= " + result.getResultCode());
        } else {

            ItemPaymentIdRequest request = new ItemPaymentIdRequest(context, itemPaymentIdUrl, accessToken, itemId);

            // This request sets setRequireAuth(true), as the purchase completion, history and
            // isPurchased requests do.
            request.setRequireAuth(true);

            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runItemGetPaymentId(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());
                    try {
                        LogUtil.log("runItemGetPaymentId(): " + result.getBody());
                        result.setJsonResult(new ItemPaymentIdResult(result.getBody()));

                        if (result.getJsonResult().isSuccess())
                        {
                            result.getJsonResult().parseData();
                        }
                        else
                        {
                            result.setResultCode(ApiResultCode.JSON_RESULT_ERROR);
                        }

                    } catch (JSONException e) {
                        result.setResultCode(ApiResultCode.JSON_ERROR_OTHERS);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runItemGetPaymentId(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /**
     * item.isPurchased: like the payment history call, it uses an XmlApiResult, attaches
     * ItemIsPurchasedResult and turns any parse exception into XML_PARSE_ERROR.
     */
    public static synchronized XmlApiResult runItemIsPurchased2(Context context, String accessToken, String itemId) {
        XmlApiResult result = new XmlApiResult();
        result.setResultCode(ApiResultCode.RESULT_OK);

        if (!isNetworkConnected(context)) {
            result.setResultCode(ApiResultCode.NETWORK_NOT_CONNECTED);
            LogUtil.log("runItemIsPurchased(): " + "result code= " + result.getResultCode());
        } else {

            // Only the access token and item id are sent; unlike the history call there is no user
            // id or forceReturnTrue here.
            ItemIsPurchasedRequest request = new ItemIsPurchasedRequest(context, itemIsPurchasedUrl, accessToken, itemId);

            request.setRequireAuth(true);

            RequestResultType requestResultType = request.execute();
            result.setHttpResponseCode(request.getResponseCode());
            LogUtil.log("runItemIsPurchased(): " + "http response code= " + result.getHttpResponseCode());
            switch (requestResultType) {
                case RESULT_OK:
                    result.setBody(request.getResponseBody());

                    result.setXmlResult(new ItemIsPurchasedResult(result.getBody()));

                    try {
                        // Exceptions from parse() never leave this method; a malformed answer
                        // shows up only as XML_PARSE_ERROR with the body and XML result still set.
                        result.getXmlResult().parse();
                    } catch (Exception e) {
                        result.setResultCode(ApiResultCode.XML_PARSE_ERROR);
                    }
                    break;
                default:
                    applyErrorResult(requestResultType, result);
                    break;
            }
            LogUtil.log("runItemIsPurchased(): " + "result code= " + result.getResultCode());
        }

        return result;
    }

    /** purchase.getOptions under the name the purchase screens call. */
    public static JsonApiResult getPurchaseOptions(Context context, String accessToken) {
        // Not synchronized itself; the class lock is taken by runPurchaseGetOptions2 when it is
        // called.
        return runPurchaseGetOptions2(context, accessToken);
    }

    /** coin.getList of one item for one payment option (sent in the userId and appId places). */
    public static JsonApiResult getCoinList(Context context, String accessToken, String itemCode, String optionId) {
        return runCoinGetList2(context, accessToken, itemCode, optionId);
    }

    /**
     * item.getPaymentId for one item code; the id read from its result is what purchaseItem later
     * sends in the userId place.
     */
    public static JsonApiResult getPaymentId(Context context, String accessToken, String itemCode) {
        return runItemGetPaymentId2(context, accessToken, itemCode);
    }

    /** purchase.itemPurchaseComplete for the payment id item.getPaymentId gave (sent as userId). */
    public static JsonApiResult purchaseItem(Context context, String accessToken, String itemCode, String paymentId) {
        return runPurchaseItemPurchaseComplete2(context, accessToken, itemCode, paymentId);
    }

    /**
     * user.getCoinBalance under a shorter name; like the other wrappers it adds nothing but the
     * call.
     */
    public static JsonApiResult getCoinBalance(Context context, String accessToken) {
        return runUserGetCoinBalance2(context, accessToken);
    }
}
