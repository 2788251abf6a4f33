/*
 * Holds one pickup stop as thirteen strings, each set by the constructor in parameter order and
 * returned unchanged by the getters.
 */
package com.brarenix.driverapplication;

public class PickupClass {

    private String id, shipper_name, pickup_date, pickup_time, instruction, pickup_no, bol,
            cust_info, weight, qty, notes, status, address;

    /**
     * All arguments are positional strings, so swapping two of them, such as weight and qty, still
     * compiles. Pass them in the listed order.
     */
    public PickupClass(String id, String shipper_name, String pickup_date, String pickup_time,
                       String instruction, String pickup_no, String bol, String cust_info,
                       String weight, String qty, String notes, String status, String address) {
        this.id = id;
        this.shipper_name = shipper_name;
        this.pickup_date = pickup_date;
        this.pickup_time = pickup_time;
        this.instruction = instruction;
        this.pickup_no = pickup_no;
        this.bol = bol;
        this.cust_info = cust_info;
        this.weight = weight;
        this.qty = qty;
        this.notes = notes;
        this.status = status;
        this.address = address;
    }

    public String getId() { return id; }

    public String getShipper_name() { return shipper_name; }

    public String getPickup_date() { return pickup_date; }

    public String getPickup_time() { return pickup_time; }

    public String getInstruction() { return instruction; }

    public String getPickup_no() { return pickup_no; }

    public String getBol() { return bol; }

    public String getCust_info() { return cust_info; }

    public String getWeight() { return weight; }

    public String getQty() { return qty; }

    public String getNotes() { return notes; }

    public String getStatus() { return status; }

    /**
     * status is the only field with a setter, so it alone can change once the object is built.
     */
    public void setStatus(String status) { this.status = status; }

    public String getAddress() { return address; }
}
