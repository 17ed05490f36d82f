package com.bilibili.star.resources;

/**
 * 该目录下的资源文件是资源访问的重要依据，适用于各个保存、访问各种资源的情景。
 * res/drawable	  存放图片文件
 * res/values        用于存放字符串、颜色、尺寸等值的 XML 文件
 * res/layout        用于存放布局文件（即 UI 界面）
 * res/menu          用于存放菜单项文件
 *
 * 资源编译后，系统会在 R 文件里面生成对应的资源 ID ，即一个 int 型的资源 ID
 * 访问资源文件的方式
 * 1.通过资源 ID 访问    R.<resource type>.<name>
 * 2.通过资源属性名引用  动态加载图片、读取应用程序所在路径下的资源   <resource type>/<name>
 *
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static final int notify = 2131099782;
        private drawable() {}
    }

    public static final class xml {
        public static final int provider_paths = 2131623936;
        private xml() {}
    }

}
