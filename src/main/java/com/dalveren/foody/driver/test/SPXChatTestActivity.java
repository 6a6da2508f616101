package com.dalveren.foody.driver.test;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.base2.BaseActivity2;
import app.chat.order2.ChatInfo;
import app.databinding.ChatTestActivityBindingBase;
import app.imagecache.ChatUtils;

import com.dalveren.foody.driver.my.R;

/**
 * Debug page (no source was given; written from ChatTestActivityBinding, its only caller): the
 * typed buyer / order ids open the order chat page, for an SPX order of the typed service type or
 * for a food order (service type 1).
 */
public final class SPXChatTestActivity extends BaseActivity2 {
    private static final int FOOD_SERVICE_TYPE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatTestActivityBindingBase binding = DataBindingUtil.setContentView(this, R.layout.activity_test_spx_chat);
        binding.setListener(new ChatViewModel2());
    }

    /** The page's fields, edited two-way through the binding. */
    public static final class ChatViewModel2 {
        private String spxServiceType = "";
        private String buyerId = "";
        private String orderId = "";
        private String foodBuyerId = "";
        private String foodOrderId = "";

        public String getSpxServiceType2() { return spxServiceType; }
        public void setSpxServiceType(String value) { spxServiceType = value; }
        public String getBuyerId3() { return buyerId; }
        public void setBuyerId(String value) { buyerId = value; }
        public String getOrderId3() { return orderId; }
        public void setOrderId(String value) { orderId = value; }
        public String getFoodBuyerId2() { return foodBuyerId; }
        public void setFoodBuyerId(String value) { foodBuyerId = value; }
        public String getFoodOrderId2() { return foodOrderId; }
        public void setFoodOrderId(String value) { foodOrderId = value; }

        public void sendMessage() {
            int type;
            try {
                type = Integer.parseInt(spxServiceType.trim());
            } catch (NumberFormatException e) {
                type = -1;
            }
            openChat(orderId, buyerId, type);
        }

        public void sendFoodMessage() {
            openChat(foodOrderId, foodBuyerId, FOOD_SERVICE_TYPE);
        }

        private static void openChat(String orderId, String buyerId, int serviceType) {
            ChatUtils.INSTANCE.openChatPage(new ChatInfo(orderId, buyerId, serviceType, -1L, 0, 0));
        }
    }
}
