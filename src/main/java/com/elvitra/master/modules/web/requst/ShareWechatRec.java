/*
 * Plain mutable holder for a share request: a type string plus a nested data record of text,
 * amount, time and address fields and a list of per-cost detail rows. Values go in only through
 * setters and come out only through getters, with no checks, conversions or derived values, so
 * nothing ties totalAmount, orderAmount and payAmount together. Every field keeps Java's default
 * (null, 0 or 0.0) until its setter is called.
 */
package com.elvitra.master.modules.web.requst;

import java.util.List;

public class ShareWechatRec {

    private String type;
    /**
     * Null until setData is called; getData then returns that same object, so changes made through
     * either reference show in both.
     */
    private ShareDataBean data;

    public void setType(String type) {
        this.type = type;
    }

    public void setData(ShareDataBean data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public ShareDataBean getData() {
        return data;
    }

    public static class ShareDataBean {

        private String title;
        private String description;
        /**
         * createTime and time are raw long values kept exactly as given; no unit, time zone or
         * conversion is applied here.
         */
        private long createTime;
        private String customerName;
        /**
         * The amounts are binary doubles, so a value such as 0.1 is held only approximately, and
         * sums made by callers can drift, for example 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double totalAmount;
        private String feeName;
        private double orderAmount;
        private double payAmount;
        private String payee;
        private String payer;
        private String paymentMethod;
        private long time;
        private String address;
        private String webpageUrl;
        /**
         * Null until setPaymentDetail is called, and an empty list is kept as empty rather than
         * replaced.
         */
        private List<PaymentDetailBean> paymentDetail;

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public void setPayee(String payee) {
            this.payee = payee;
        }

        public void setPayer(String payer) {
            this.payer = payer;
        }

        public void setPaymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Keeps the caller's list reference as it is, so later additions or removals on that list
         * change what getPaymentDetail returns.
         */
        public void setPaymentDetail(List<PaymentDetailBean> paymentDetail) {
            this.paymentDetail = paymentDetail;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCustomerName() {
            return customerName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public String getFeeName() {
            return feeName;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public String getPayee() {
            return payee;
        }

        public String getPayer() {
            return payer;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        public long getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Returns the stored list itself, so callers that modify it modify this bean's state.
         */
        public List<PaymentDetailBean> getPaymentDetail() {
            return paymentDetail;
        }

        /**
         * One detail row; unlike the outer times, costTime is a String, so nothing here parses,
         * checks or orders rows by it.
         */
        public static class PaymentDetailBean {
            /**
             * amount and price are set independently; neither is computed from the other or from
             * the outer totals.
             */
            private double amount;
            private double price;
            private String costName;
            private String costTime;
            private String tollArea;

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setCostName(String costName) {
                this.costName = costName;
            }

            public void setCostTime(String costTime) {
                this.costTime = costTime;
            }

            public void setTollArea(String tollArea) {
                this.tollArea = tollArea;
            }

            public double getAmount() {
                return amount;
            }

            public double getPrice() {
                return price;
            }

            public String getCostName() {
                return costName;
            }

            public String getCostTime() {
                return costTime;
            }

            public String getTollArea() {
                return tollArea;
            }
        }

    }
}
