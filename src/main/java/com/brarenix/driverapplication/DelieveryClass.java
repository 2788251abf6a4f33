/*
 * Holds one delivery stop as seven strings, which the constructor takes in field order and the
 * getters return unchanged.
 */
package com.brarenix.driverapplication;

public class DelieveryClass {

    private String id, consignee_name, delivery_date, delivery_number, instruction, address, status;

    public DelieveryClass(String id, String consignee_name, String delivery_date,
                          String delivery_number, String instruction, String address, String status) {
        this.id = id;
        this.consignee_name = consignee_name;
        this.delivery_date = delivery_date;
        this.delivery_number = delivery_number;
        this.instruction = instruction;
        this.address = address;
        this.status = status;
    }

    public String getId() { return id; }

    public String getConsignee_name() { return consignee_name; }

    public String getDelivery_date() { return delivery_date; }

    public String getDelivery_number() { return delivery_number; }

    public String getInstruction() { return instruction; }

    public String getAddress() { return address; }

    public String getStatus() { return status; }

    /**
     * status is the only field that can change after construction, so a screen can mark a delivery
     * without rebuilding the object.
     */
    public void setStatus(String status) { this.status = status; }
}
