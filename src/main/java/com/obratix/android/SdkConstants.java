/*
 * Provides the built-in IConstant implementation that DynamicLoader installs first, which a class
 * from the extension jar may later replace. Each getter returns one fixed field, so these values
 * are set when this class is compiled.
 */
package com.obratix.android;

import com.obratix.android.dynamic.IConstant;

public class SdkConstants implements IConstant {
    public final String sdkName = "ObraTix";
    public final String sdkVersion = "2.6.2";
    public final boolean biliSdk = true;
    public final String version = "v0.1";
    /**
     * The platform and type ids are kept as strings and returned exactly as written.
     */
    public final String platformId = "3";
    public final String typeId = "1";

    @Override
    public String getPLATFORM() {
        return this.platformId;
    }

    @Override
    public String getSDK_NAME() {
        return this.sdkName;
    }

    @Override
    public String getSDK_Version() {
        return this.sdkVersion;
    }

    @Override
    public String getTYPE() {
        return this.typeId;
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean isBiliSDK() {
        return this.biliSdk;
    }
}
