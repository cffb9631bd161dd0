/*
 * Holds one brand parsed from JSON together with its nested services, each of which carries its
 * own denominations. It has only a constructor and getters, so fields keep their parsed values.
 */
package pocket.com.bn.topups.api.objects;

import com.google.gson.annotations.SerializedName;

public class BrandsObject {
    @SerializedName("brand_id") private Integer brand_id;
    @SerializedName("brand_name") private String brand_name;
    @SerializedName("brand_logo") private String brand_logo;
    /**
     * The getter hands back this array itself, so edits made through it change the brand.
     */
    @SerializedName("services") private ServicesObject[] services;

    public BrandsObject(Integer brand_id, String brand_name, String brand_logo, ServicesObject[] services) {
        this.brand_id = brand_id;
        this.brand_name = brand_name;
        this.brand_logo = brand_logo;
        this.services = services;
    }

    public Integer getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public ServicesObject[] getServices() {
        return services;
    }
}
