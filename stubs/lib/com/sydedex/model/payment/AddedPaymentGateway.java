// Stand-in for the chat SDK's com.sydedex.model.payment.AddedPaymentGateway: a payment gateway and the currencies it takes.
package com.sydedex.model.payment;

import java.util.ArrayList;

public class AddedPaymentGateway {
    private Integer gatewayId;
    private String gatewayName;
    private String gatewayImage;
    private ArrayList<String> currencyallowed;

    public AddedPaymentGateway(Integer gatewayId, String gatewayName, String gatewayImage, ArrayList<String> currencyallowed) {
        this.gatewayId = gatewayId;
        this.gatewayName = gatewayName;
        this.gatewayImage = gatewayImage;
        this.currencyallowed = currencyallowed;
    }

    public Integer getGatewayId() { return gatewayId; }
    public String getGatewayName() { return gatewayName; }
    public String getGatewayImage() { return gatewayImage; }
    public ArrayList<String> getCurrencyallowed() { return currencyallowed; }
}
