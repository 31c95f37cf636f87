// Stands in for the DataBindingComponent interface the data binding compiler generates; the app declares no binding adapters.
package android.databinding;

public interface DataBindingComponent {
}
