package android.databinding;

/**
 * Written as the data-binding compiler writes it: DataBindingUtil builds this class and reaches
 * the app's mapper, which collects the fgsdk and baseAdapters mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.raldania.xxsf.home.DataBinderMapperImpl());
    }
}
