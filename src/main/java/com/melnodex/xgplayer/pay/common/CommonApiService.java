/*
 * Server endpoints for accounts, feedback, features, products, orders and ranking.
 * HttpUtils.getService builds the implementation, so each method name is also its URL path and
 * must match the server. Each method must keep exactly one argument, which becomes the JSON body.
 * Every method returns DataResponse so that a network failure comes back as an error reply instead
 * of an exception.
 */
package com.melnodex.xgplayer.pay.common;

import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.dto.DeleteUserBySelfDto;
import com.melnodex.xgplayer.pay.common.dto.FeedbackDto;
import com.melnodex.xgplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.common.vo.RankingVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;

import java.util.List;

/**
 * 账号与支付接口。每个方法同步请求 API_BASE_URL + "api/方法名"（见 HttpUtils.getService），须在子线程调用。
 */
public interface CommonApiService {
    DataResponse<Object> register(RegisterUserDto dto);

    /**
     * Its data is a LoginVO, the type CacheUtils.setLoginData stores.
     */
    DataResponse<LoginVO> login(RegisterUserDto dto);

    DataResponse<Object> deleteAccount(DeleteUserBySelfDto dto);

    DataResponse<Object> feedback(FeedbackDto dto);

    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);

    DataResponse<List<ProductVO>> productList(BaseDto dto);

    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    DataResponse<List<UserFeatureVO>> mergeFeatureFromOrder(MergeFeatureFromOrderDto dto);

    DataResponse<List<RankingVO>> ranking(BaseDto dto);
}
