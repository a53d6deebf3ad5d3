/*
 * The contract the fragment calls: junk groups for the list, recomputing the selected size,
 * starting the clean, releasing the wait on the clean result, and a start hook.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.item.MultiCheckJunkScanResultItem;

import java.util.List;

public interface JunkScanResultPresenter extends BasePresenter<JunkScanResultView> {
  void releaseLatch();

  List<MultiCheckJunkScanResultItem> getJunkItems();

  void updateSelectedSize();

  void startCleaning();

  void onStart();
}
