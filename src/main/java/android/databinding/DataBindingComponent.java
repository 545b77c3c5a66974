package android.databinding;

/**
 * The component interface the data binding compiler would generate. The app's layouts use no
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
