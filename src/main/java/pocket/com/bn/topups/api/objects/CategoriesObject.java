/*
 * Empty class with no fields or methods; it maps no JSON keys.
 */
package pocket.com.bn.topups.api.objects;

public class CategoriesObject {
}
