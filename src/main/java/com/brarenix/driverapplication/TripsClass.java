/*
 * Plain holder for one trip's values, all kept as strings. TripsActivity builds one per element of
 * the server's JSON array using the eleven-argument constructor. TripsAdapter reads the values
 * through the getters to fill a row and the details intent. No value is checked or converted here.
 */
package com.brarenix.driverapplication;

public class TripsClass {

    private String id;
    private String trip_no;
    private String load_no;
    private String truck_name;
    private String pickup_date;
    private String status;
    private String paid_unpaid;
    private String truk_last_loaded_loc;
    private String from_where;
    private String fuel_title;
    private String fuel_odometer;

    /**
     * Leaves every field null. TripsAdapter calls equalsIgnoreCase on paid_unpaid, so an object
     * built this way needs its values set before it is shown.
     */
    public TripsClass() {

    }

    /**
     * All eleven parameters are strings, so swapped arguments still compile. TripsActivity passes
     * loads as load_no, trailer as from_where, truck_last_loaded_location as truk_last_loaded_loc,
     * and empty strings for both fuel fields.
     */
    public TripsClass(String id, String trip_no, String load_no, String truck_name, String pickup_date,
                      String status, String paid_unpaid, String truk_last_loaded_loc, String from_where, String fuel_title, String fuel_odometer) {
        this.id = id;
        this.trip_no = trip_no;
        this.load_no = load_no;
        this.truck_name = truck_name;
        this.pickup_date = pickup_date;
        this.status = status;
        this.paid_unpaid = paid_unpaid;
        this.truk_last_loaded_loc = truk_last_loaded_loc;
        this.from_where = from_where;
        this.fuel_title = fuel_title;
        this.fuel_odometer = fuel_odometer;
    }

    /**
     * The fuel values come only from the constructor or these setters, and TripsActivity always
     * supplies empty strings for them.
     */
    public String getFuel_title() {
        return fuel_title;
    }

    public void setFuel_title(String fuel_title) {
        this.fuel_title = fuel_title;
    }

    public String getFuel_odometer() {
        return fuel_odometer;
    }

    public void setFuel_odometer(String fuel_odometer) {
        this.fuel_odometer = fuel_odometer;
    }

    /**
     * from_where carries the trailer name that TripsAdapter shows and preselects in the trailer
     * spinner.
     */
    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    public String getTruk_last_loaded_loc() {
        return truk_last_loaded_loc;
    }

    public void setTruk_last_loaded_loc(String truk_last_loaded_loc) {
        this.truk_last_loaded_loc = truk_last_loaded_loc;
    }

    public String getTrip_no() {
        return trip_no;
    }

    public void setTrip_no(String trip_no) {
        this.trip_no = trip_no;
    }

    public String getLoad_no() {
        return load_no;
    }

    public void setLoad_no(String load_no) {
        this.load_no = load_no;
    }

    public String getTruck_name() {
        return truck_name;
    }

    public void setTruck_name(String truck_name) {
        this.truck_name = truck_name;
    }

    public String getPickup_date() {
        return pickup_date;
    }

    public void setPickup_date(String pickup_date) {
        this.pickup_date = pickup_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaid_unpaid() {
        return paid_unpaid;
    }

    public void setPaid_unpaid(String paid_unpaid) {
        this.paid_unpaid = paid_unpaid;
    }

}
