// Stands in for the android.databinding.DataBinderMapperImpl the data binding compiler generates; DataBindingUtil creates it.
package android.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dorrafen.psa.DataBinderMapperImpl());
    }
}
