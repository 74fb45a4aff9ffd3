package android.databinding;

/**
 * Written as the data-binding compiler writes it: the project has no instance binding adapters,
 * so the component is empty.
 */
public interface DataBindingComponent {
}
