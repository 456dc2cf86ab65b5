/*
 * Holds one record's fields, set once by the constructor and read through getters. There are no
 * setters, but the fields are package-visible and not final, so other code in this package can
 * still change them.
 */
package mak.dev.phsolution.drauto;

/**
 * Get database values in constructor
 */

public class DatabaseValues {

    /**
     * Holds one record. Wrapper types let any field, including id, be null.
     */
    String name;
    String address;
    String availability;
    String telephone;
    /**
     * Boxed, so a caller that unboxes a null latitude or longitude into a double gets a
     * NullPointerException.
     */
    Double latitude;
    Double longitude;
    String servicetime;
    String update_date;
    String type;
    String oname;
    String shift;
    String email;
    Integer id;
    String mobile;

    /**
     * The parameter order differs from the field order and from CustomAdapter's constructor. Since
     * most parameters are Strings, swapping two of them still compiles and silently stores values
     * in the wrong fields.
     */
    public DatabaseValues(Integer id, String name, String address, String telephone, String shift, String servicetime, String availability, Double latitude, Double longitude, String oname, String email, String mobile, String update_date, String type) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.telephone = telephone;
        this.shift = shift;
        this.servicetime = servicetime;
        this.availability = availability;
        this.latitude = latitude;
        this.longitude = longitude;
        this.oname = oname;
        this.email = email;
        this.mobile = mobile;
        this.update_date = update_date;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getServicetime() {
        return servicetime;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getShift() {
        return shift;
    }

    public String getAvailability() {
        return availability;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getOname() {
        return oname;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getType() {
        return type;
    }

    /**
     * Boxed, so it may return null; unboxing a null id throws.
     */
    public Integer getId() {
        return id;
    }
}
