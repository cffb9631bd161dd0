package pocket.com.bn.membership;

/**
 * One row of the membership edit form: the label shown (tetxview value), the value typed
 * (edit text value) and the title the row was built from.
 */
public class editModel {

    private String editTextValue = "";
    private String tetxviewValue = "";
    private String tittle = "";

    public String getEditTextValue() {
        return editTextValue;
    }

    public void setEditTextValue(String editTextValue) {
        this.editTextValue = editTextValue;
    }

    public String getTetxviewValue() {
        return tetxviewValue;
    }

    public void setTetxviewValue(String tetxviewValue) {
        this.tetxviewValue = tetxviewValue;
    }

    public String gettittle() {
        return tittle;
    }

    public void setTittleValue(String tittle) {
        this.tittle = tittle;
    }
}
