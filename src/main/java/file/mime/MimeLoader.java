/*
 * Building one fills the shared registry's default extension table; until then getCategory can
 * only return 0, 1 or 2.
 */
package file.mime;

import android.content.Context;

/**
 * 加载默认的文件类型
 */
public class MimeLoader {
    private Context context;
    private MimeTypeRegistry registry;
    public MimeLoader(Context context) {
        this.context = context;
        registry = MimeTypeRegistry.getInstance(context);
        registry.registerDefaults();
    }
}
