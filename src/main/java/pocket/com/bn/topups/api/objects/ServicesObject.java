/*
 * Describes one service under a brand: its ids, name, code and logo, three favourite_* strings,
 * the account number rules and the denominations on offer. Objects come from JSON and expose only
 * getters, so fields stay as parsed. Account number rules arrive as raw values: the length and
 * both prefix fields are strings and the flags are ints, so interpreting them is left to callers.
 */
package pocket.com.bn.topups.api.objects;

import com.google.gson.annotations.SerializedName;

public class ServicesObject {
    /**
     * service_id is boxed and becomes null when its key is absent; the int fields below stay 0
     * instead, so a missing flag reads the same as an explicit 0.
     */
    @SerializedName("service_id") private Integer service_id;
    @SerializedName("service_name") private String service_name;
    @SerializedName("service_code") private String service_code;
    @SerializedName("service_logo") private String service_logo;
    @SerializedName("favourite_header") private String favourite_header;
    @SerializedName("favourite_field") private String favourite_field;
    @SerializedName("favourite_error") private String favourite_error;
    @SerializedName("acc_no_required") private int acc_no_required;
    @SerializedName("deno_type_id") private int deno_type_id;
    @SerializedName("custom_date") private int custom_date;
    /**
     * The length is held as text, so callers must parse it, and Integer.parseInt throws
     * NumberFormatException on an empty or non-numeric value.
     */
    @SerializedName("acc_no_length") private String acc_no_length;
    @SerializedName("acc_no_prefix") private String acc_no_prefix;
    @SerializedName("acc_no_prefix_check") private String acc_no_prefix_check;
    @SerializedName("is_alphanumeric") private int is_alphanumeric;
    /**
     * Each entry's own deno_type_id is separate from this service's int field, and nothing here
     * checks that the two agree.
     */
    @SerializedName("denos") private DenosObject[] denos;

    public ServicesObject(Integer service_id, String service_name, String service_code, String service_logo, String favourite_header, String favourite_field, String favourite_error, int acc_no_required, int deno_type_id, int custom_date, String acc_no_length, String acc_no_prefix, String acc_no_prefix_check, int is_alphanumeric, DenosObject[] denos) {
        this.service_id = service_id;
        this.service_name = service_name;
        this.service_code = service_code;
        this.service_logo = service_logo;
        this.favourite_header = favourite_header;
        this.favourite_field = favourite_field;
        this.favourite_error = favourite_error;
        this.acc_no_required = acc_no_required;
        this.deno_type_id = deno_type_id;
        this.custom_date = custom_date;
        this.acc_no_length = acc_no_length;
        this.acc_no_prefix = acc_no_prefix;
        this.acc_no_prefix_check = acc_no_prefix_check;
        this.is_alphanumeric = is_alphanumeric;
        this.denos = denos;
    }

    public Integer getService_id() {
        return service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public String getService_code() {
        return service_code;
    }

    public String getService_logo() {
        return service_logo;
    }

    public String getFavourite_header() {
        return favourite_header;
    }

    public String getFavourite_field() {
        return favourite_field;
    }

    public String getFavourite_error() {
        return favourite_error;
    }

    public int getAcc_no_required() {
        return acc_no_required;
    }

    public int getDeno_type_id() {
        return deno_type_id;
    }

    public int getCustom_date() {
        return custom_date;
    }

    public String getAcc_no_length() {
        return acc_no_length;
    }

    public String getAcc_no_prefix() {
        return acc_no_prefix;
    }

    public String getAcc_no_prefix_check() {
        return acc_no_prefix_check;
    }

    public int getIs_alphanumeric() {
        return is_alphanumeric;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this service; it is null
     * when the JSON has no denos key.
     */
    public DenosObject[] getDenos() {
        return denos;
    }
}
