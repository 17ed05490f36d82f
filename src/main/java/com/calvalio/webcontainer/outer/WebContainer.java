/*
 * Opens a web page in a container screen by packing display settings into router extras. Each
 * openWebContainer overload first registers the caller's listener under
 * CALLBACK_WEB_CONTAINER_CLOSE. It then builds an anonymous WebContainerConfig from its arguments
 * and hands it to open. open appends any extra parameters to the URL, turns every config value
 * into a string extra and navigates to the container route. If the route cannot be found, open
 * fires the same close key itself, so the listener still hears an end.
 */
package com.calvalio.webcontainer.outer;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavigationCallback;
import com.base.router.launcher.Router;
import com.calvalio.webcontainer.BusinessInfo;
import com.calvalio.webcontainer.WebContainerConfig;
import com.calvalio.webcontainer.util.WebContainerUtil;

import java.util.Map;

/**
 * 外部使用的WebContainer
 * 提供打开容器的开放方法
 */
public class WebContainer {

    /**
     * Shared key: the overloads register the listener under it, and both open's onLost and
     * WebContainerActivity.onDestroy fire it. One close event therefore reaches the listener
     * whether the page closed or never opened.
     */
    public static final String CALLBACK_WEB_CONTAINER_CLOSE = "callback_web_container_close";

    /**
     * Variant carrying both extra URL parameters and business info. The listener may be null, in
     * which case the close event does nothing.
     */
    public static void openWebContainer(final String url, final boolean isFullScreen, final Map extraParam, final BusinessInfo businessInfo, final WebContainerListener listener) throws Exception {

        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE, new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                if (null!=listener) {
                    listener.onWebContainerCloseCallback();
                }
            }
        });


        WebContainerConfig webContainerConfig = new WebContainerConfig() {
            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }

            @Override
            public int sizeModel() {
                // Fullscreen maps to mode 1, otherwise mode 5. WebContainerActivity reads this
                // back as web_size, where 1 fills the screen and 5 gives a 540 by 320 dp window in
                // landscape, or 320 by 540 in portrait.
                return isFullScreen ? 1 : 5;
            }

            @Override
            public Object urlExtraParamsObject() {
                return super.urlExtraParamsObject();
            }

            @Override
            public Map extraParams() {
                // Returned as given; open appends it to the URL only when it is non-null and
                // non-empty.
                return extraParam;
            }

            @Override
            public BusinessInfo businessInfo() {
                return businessInfo;
            }
        };

        WebContainer.open(url, webContainerConfig);
    }

    /**
     * Same as the first variant but without business info. businessInfo is not overridden, so open
     * reads whatever WebContainerConfig returns by default.
     */
    public static void openWebContainer(final String url, final boolean isFullScreen, final Map extraParam, final WebContainerListener listener) throws Exception {

        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE, new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                if (null!=listener) {
                    listener.onWebContainerCloseCallback();
                }
            }
        });

        WebContainerConfig webContainerConfig = new WebContainerConfig() {
            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }

            @Override
            public int sizeModel() {
                return isFullScreen ? 1 : 5;
            }

            @Override
            public Object urlExtraParamsObject() {
                return super.urlExtraParamsObject();
            }

            @Override
            public Map extraParams() {
                return extraParam;
            }

        };

        WebContainer.open(url, webContainerConfig);
    }


    /**
     * Variant without extra URL parameters. extraParams keeps the config default, and only a
     * non-empty result changes the URL in open.
     */
    public static void openWebContainer(final String url, final boolean isFullScreen, final BusinessInfo info, final WebContainerListener listener) throws Exception {

        CallbackManager.getInstance().registerCallback(CALLBACK_WEB_CONTAINER_CLOSE, new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                if (null!=listener) {
                    listener.onWebContainerCloseCallback();
                }
            }
        });

        WebContainerConfig webContainerConfig = new WebContainerConfig() {
            @Override
            public boolean autoCarryExtraParams() {
                return true;
            }

            @Override
            public boolean enableClose() {
                return true;
            }

            @Override
            public int sizeModel() {
                return isFullScreen ? 1 : 5;
            }

            @Override
            public BusinessInfo businessInfo() {
                return info;
            }

        };

        WebContainer.open(url, webContainerConfig);
    }

    /**
     * Throws IllegalArgumentException for a null config before anything else. The url argument is
     * replaced only locally by the parameterised URL, not changed for the caller.
     */
    public static void open(String url, WebContainerConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("WebContainerConfig should not be null");
        }

        if (config.extraParams() != null && !config.extraParams().isEmpty()) {
            url = WebContainerUtil.urlAddParams(url, config.extraParams());
        }

        // All values travel as strings: booleans as "true" or "false" and ints in decimal, which
        // WebContainerActivity parses back with Boolean.valueOf and Integer.valueOf. The keys here
        // must therefore match those its injector reads. A null businessInfo sends empty strings
        // for the three business keys.
        Router.getInstance()
                .build("/gsc_web/ContainerActivity")
                .withString("url", url)
                .withString("auto_params", Boolean.toString(config.autoCarryExtraParams()))
                .withString("enable_close", Boolean.toString(config.enableClose()))
                .withString("web_size", Integer.toString(config.sizeModel()))
                .withString("container_width", Integer.toString(config.containerWidth()))
                .withString("container_height", Integer.toString(config.containerHeight()))
                .withString("container_matching_url", Boolean.toString(config.matchingWhiteUrlList()))
                .withString("web_business_device_info", config.businessInfo() != null ? config.businessInfo().getDeviceInfo() : "")
                .withString("web_business_game_info", config.businessInfo() != null ? config.businessInfo().getGameInfo() : "")
                .withString("web_business_user_info", config.businessInfo() != null ? config.businessInfo().getUserInfo() : "")
                .navigation(null, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    // Fires the close key when no destination matches the route. A listener
                    // registered by openWebContainer is still told the container is done, even
                    // though no screen opened.
                    @Override
                    public void onLost(Postcard postcard) {
                        CallbackManager.getInstance().getCallback().callback(CALLBACK_WEB_CONTAINER_CLOSE, null);
                    }

                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
    }
}
