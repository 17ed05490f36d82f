package com.gs.cloudstorage.archive;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

/**
 * Copies intent extras into ArchiveManagerActivity fields. The keys must match those used in
 * GSCloudStorage.open.
 */
public class ArchiveManagerActivity$$Router$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().navigation(SerializationService.class);
    ArchiveManagerActivity substitute = (ArchiveManagerActivity)target;
    // With no extras or an absent key the current field value stays.
    substitute.localFilePath = substitute.getIntent().getExtras() == null ? substitute.localFilePath : substitute.getIntent().getExtras().getString("localFilePath", substitute.localFilePath);
    substitute.localArchiveDesc = substitute.getIntent().getExtras() == null ? substitute.localArchiveDesc : substitute.getIntent().getExtras().getString("localArchiveDesc", substitute.localArchiveDesc);
    substitute.localArchiveTime = substitute.getIntent().getExtras() == null ? substitute.localArchiveTime : substitute.getIntent().getExtras().getLong("localArchiveTime", substitute.localArchiveTime);
  }
}
