// Stand-in for the chat SDK's com.sydedex.HippoPrePaymentBuilder: the payment HippoConfig.openPrePaymentView is asked for.
package com.sydedex;

public class HippoPrePaymentBuilder {
    private int paymentGatewayId;
    private String amount;
    private String currency;
    private String currencySymbol;
    private String transactionId;
    private String description;
    private String title;
    private int paymentType;
    private String message;

    public int getPaymentGatewayId() { return paymentGatewayId; }
    public String getAmount() { return amount; }
    public String getCurrency() { return currency; }
    public String getTransactionId() { return transactionId; }
    public int getPaymentType() { return paymentType; }

    public static class Builder {
        private final HippoPrePaymentBuilder payment = new HippoPrePaymentBuilder();

        public Builder paymentGatewayId(int id) { payment.paymentGatewayId = id; return this; }
        public Builder amount(String amount) { payment.amount = amount; return this; }
        public Builder currency(String currency) { payment.currency = currency; return this; }
        public Builder currencySymbol(String symbol) { payment.currencySymbol = symbol; return this; }
        public Builder transactionId(String transactionId) { payment.transactionId = transactionId; return this; }
        public Builder description(String description) { payment.description = description; return this; }
        public Builder title(String title) { payment.title = title; return this; }
        public Builder paymentType(int type) { payment.paymentType = type; return this; }
        public Builder message(String message) { payment.message = message; return this; }
        public HippoPrePaymentBuilder build() { return payment; }
    }
}
