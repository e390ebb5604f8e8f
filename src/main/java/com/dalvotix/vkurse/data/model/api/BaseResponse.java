package com.dalvotix.vkurse.data.model.api;

/**
 * Интерфейс-маркер, указывающий на такие классы которые соответствуют JSON ответам сервера
 */

public interface BaseResponse {
}
