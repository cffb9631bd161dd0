/*
 * Describes one denomination parsed from JSON: codes, a type id, a prefix, an amount range, two
 * flags and display values. Unlike BrandsObject and ServicesObject it implements Serializable, so
 * it can travel in an Android Bundle or Intent extra. Its setters let callers change any field
 * after parsing.
 */
package pocket.com.bn.topups.api.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DenosObject implements Serializable {
    /**
     * Every field is a boxed type, so a key missing from the JSON leaves null, and unboxing such a
     * value, for instance comparing min_amount with a double, throws NullPointerException.
     */
    @SerializedName("deno_code") private String deno_code;
    @SerializedName("deno_type_id") private Integer deno_type_id;
    @SerializedName("prefix") private String prefix;
    @SerializedName("denomination") private String denomination;
    /**
     * min_amount and max_amount are numbers, whereas denomination and bnd_value are kept as text
     * and must be parsed before any arithmetic.
     */
    @SerializedName("min_amount") private Double min_amount;
    @SerializedName("max_amount") private Double max_amount;
    @SerializedName("cents_allowed") private Integer cents_allowed;
    @SerializedName("hidden") private Integer hidden;
    @SerializedName("bnd_value") private String bnd_value;

    /**
     * With no no-argument constructor and no registered creator, Gson allocates the object without
     * calling this constructor and sets fields directly, so this constructor runs only when code
     * builds a deno by hand.
     */
    public DenosObject(String deno_code, Integer deno_type_id, String prefix, String denomination, Double min_amount, Double max_amount, Integer cents_allowed, Integer hidden, String bnd_value) {
        this.deno_code = deno_code;
        this.deno_type_id = deno_type_id;
        this.prefix = prefix;
        this.denomination = denomination;
        this.min_amount = min_amount;
        this.max_amount = max_amount;
        this.cents_allowed = cents_allowed;
        this.hidden = hidden;
        this.bnd_value = bnd_value;
    }

    public String getDeno_code() {
        return deno_code;
    }

    public void setDeno_code(String deno_code) {
        this.deno_code = deno_code;
    }

    public Integer getDeno_type_id() {
        return deno_type_id;
    }

    public void setDeno_type_id(Integer deno_type_id) {
        this.deno_type_id = deno_type_id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public Double getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(Double min_amount) {
        this.min_amount = min_amount;
    }

    public Double getMax_amount() {
        return max_amount;
    }

    public void setMax_amount(Double max_amount) {
        this.max_amount = max_amount;
    }

    public Integer getCents_allowed() {
        return cents_allowed;
    }

    public void setCents_allowed(Integer cents_allowed) {
        this.cents_allowed = cents_allowed;
    }

    public Integer getHidden() {
        return hidden;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    public String getBnd_value() {
        return bnd_value;
    }

    public void setBnd_value(String bnd_value) {
        this.bnd_value = bnd_value;
    }
}
