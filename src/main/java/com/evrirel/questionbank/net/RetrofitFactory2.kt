package com.evrirel.questionbank.net

import com.evrirel.questionbank.net.service.ApiService

/**
 * The question bank API of the practice, VIP and feedback screens: the same service as
 * RetrofitFactory, against the one network setting.
 */
object RetrofitFactory2 {
    fun getRetrofit(): ApiService = RetrofitFactory.INSTANCE.getRetrofit()
}
