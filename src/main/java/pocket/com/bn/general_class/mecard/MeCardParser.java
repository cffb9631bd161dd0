/*
 * Turns a MECARD-style string into a MeCard. parse checks for the "MECARD:" prefix, strips it,
 * splits the rest on semicolons and passes each field to executeParsing, which matches the field
 * against the known prefixes and fills the card. Input lacking the prefix gives null rather than
 * an empty card.
 */
package pocket.com.bn.general_class.mecard;

import java.util.StringTokenizer;

import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_ADDRESS;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_DAY;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_EMAIL;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_MECARD;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_NAME;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_NOTE;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_ORG;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_TELEPHONE;
import static pocket.com.bn.general_class.mecard.MeCardCostant.KEY_URL;

public class MeCardParser {

    public static MeCard parse(String data) {
        MeCard card = new MeCard();
        if (!isMeCard(data)) return null;
        data = data.substring(KEY_MECARD.length(), data.length());
        // StringTokenizer skips empty tokens, so the closing ";;" or doubled separators yield no
        // empty fields.
        StringTokenizer tkz2 = new StringTokenizer(data, ";");

        while (tkz2.hasMoreTokens()) {
            String attTmp = tkz2.nextToken();
            executeParsing(card, attTmp);
        }
        return card;

    }

    /**
     * The check is case-sensitive, so "mecard:..." returns false, and a null string throws.
     */
    public static Boolean isMeCard(String data) {
        return data.startsWith(KEY_MECARD);

    }

    // Every check runs on the untouched token, so only its own prefix is stripped per field.
    private static void executeParsing(MeCard card, String tokens) {
        if (tokens.startsWith(KEY_NAME)) {
            String name = tokens.substring(KEY_NAME.length(), tokens.length());
            if (name.contains(",")) {
                // With limit -1 trailing empties survive: "Doe,John" gives surname Doe and name
                // John, "Doe," gives an empty name, and in "A,B,C" the part C is dropped.
                String nameSplit[] = name.split(",", -1);
                card.setSurname(nameSplit[0]);
                card.setName(nameSplit[1]);
            } else {
                card.setName(name);
            }
        }
        if (tokens.startsWith(KEY_ADDRESS)) {
            card.setAddress(tokens.substring(KEY_ADDRESS.length(), tokens.length()));
        }
        // Each TEL field is added, while every other field is set, so for repeated fields only the
        // last one stays.
        if (tokens.startsWith(KEY_TELEPHONE)) {
            card.addTelephone(tokens.substring(KEY_TELEPHONE.length(), tokens.length()));
        }
        if (tokens.startsWith(KEY_URL)) {
            card.setUrl(tokens.substring(KEY_URL.length(), tokens.length()));
        }
        if (tokens.startsWith(KEY_NOTE)) {
            card.setNote(tokens.substring(KEY_NOTE.length(), tokens.length()));
        }

        if (tokens.startsWith(KEY_EMAIL)) {
            card.setEmail(tokens.substring(KEY_EMAIL.length(), tokens.length()));
        }
        if (tokens.startsWith(KEY_DAY)) {
            card.setDate(tokens.substring(KEY_DAY.length(), tokens.length()));
        }

        // A field matching none of the prefixes, such as "SOUND:x", changes nothing.
        if (tokens.startsWith(KEY_ORG)) {
            card.setOrg(tokens.substring(KEY_ORG.length(), tokens.length()));
        }
    }
}
