/*
 * Remembers which contact settings, groups and companies need reloading, and persists each pending
 * item as an OfflineLoadModel row so it survives a restart. init rebuilds the in-memory flag and
 * id sets from those rows. The add and set methods record new items in memory and the database.
 * sendOfflineLoad asks AppLogic to reload them, and refreshDBData then rewrites the stored rows of
 * one type from what is still pending. release clears only the memory state and leaves the rows in
 * place.
 */
package im.huoban.hbclient.manager;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.OfflineLoadModelDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.other.OfflineLoadModel;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 离线加载
 */

public class OfflineLoadManager {

    private static OfflineLoadManager manager = new OfflineLoadManager();

    /**
     * Pending flag for contact settings; in the database it is a single row with id "0".
     */
    private boolean isContactSettingsChange;
    private HashSet<Integer> groupChangeIds; // 基础信息改变的 groupIds
    /**
     * Company ids waiting for a full company-info reload.
     */
    private HashSet<String> companyChangeIds;
    /**
     * Company ids waiting for a base-info reload.
     */
    private HashSet<String> companyBaseInfoChangeIds;

    private OfflineLoadManager() {
        isContactSettingsChange = false;
        groupChangeIds = new HashSet<>();
        companyChangeIds = new HashSet<>();
        companyBaseInfoChangeIds = new HashSet<>();
    }

    public static OfflineLoadManager getInstance() {
        return manager;
    }

    /**
     * Adds to the current sets rather than replacing them, so call it after release or on a fresh
     * instance to mirror only the stored rows.
     */
    public void init() {
        OfflineLoadModelDao offlineLoadModelDao = DBManager.getInstance().getDao(OfflineLoadModelDao.class);
        List<OfflineLoadModel> allLoadModels = offlineLoadModelDao.selectAll();
        for (OfflineLoadModel loadModel : allLoadModels) {
            if (loadModel == null) {
                continue;
            }
            if (loadModel.getModelType() == OfflineLoadModel.OfflineModelType.ContactSetting) {
                isContactSettingsChange = true;
            } else if (loadModel.getModelType() == OfflineLoadModel.OfflineModelType.Group) {
                try {
                    // A Group row whose id is not an integer is skipped silently by the empty
                    // catch.
                    groupChangeIds.add(Integer.parseInt(loadModel.getId()));
                } catch (Exception e) {}
            } else if (loadModel.getModelType() == OfflineLoadModel.OfflineModelType.Company) {
                if (!StringUtils.isEmpty(loadModel.getId())) {
                    companyChangeIds.add(loadModel.getId());
                }
            } else if (loadModel.getModelType() == OfflineLoadModel.OfflineModelType.CompanyBaseInfo) {
                if (!StringUtils.isEmpty(loadModel.getId())) {
                    companyBaseInfoChangeIds.add(loadModel.getId());
                }
            }
        }
    }

    /**
     * Stored rows are not deleted, so a later init restores the same pending items.
     */
    public void release() {
        isContactSettingsChange = false;
        groupChangeIds.clear();
        companyChangeIds.clear();
        companyBaseInfoChangeIds.clear();
    }

    public void addGroupChangeId(int groupId) {
        // HashSet.add returns false for an id already pending, so a repeated call writes no
        // duplicate row.
        if (groupChangeIds.add(groupId)) {
            OfflineLoadModelDao offlineLoadModelDao = DBManager.getInstance().getDao(OfflineLoadModelDao.class);
            offlineLoadModelDao.insert(new OfflineLoadModel(String.valueOf(groupId),
                    OfflineLoadModel.OfflineModelType.Group));
        }
    }

    public void addCompanyChangeId(String companyId) {
        // Same dedupe as for groups; the id itself is not checked for emptiness here, unlike in
        // init.
        if(companyChangeIds.add(companyId)) {
            OfflineLoadModelDao offlineLoadModelDao = DBManager.getInstance().getDao(OfflineLoadModelDao.class);
            offlineLoadModelDao.insert(new OfflineLoadModel(companyId,
                    OfflineLoadModel.OfflineModelType.Company));
        }
    }

    public void addCompanyBaseInfoChangeId(String companyId) {
        if(companyBaseInfoChangeIds.add(companyId)) {
            OfflineLoadModelDao offlineLoadModelDao = DBManager.getInstance().getDao(OfflineLoadModelDao.class);
            offlineLoadModelDao.insert(new OfflineLoadModel(companyId,
                    OfflineLoadModel.OfflineModelType.CompanyBaseInfo));
        }
    }

    public void setContactSettingsChange() {
        if (!isContactSettingsChange) {
            isContactSettingsChange = true;
            OfflineLoadModelDao offlineLoadModelDao = DBManager.getInstance().getDao(OfflineLoadModelDao.class);
            offlineLoadModelDao.insert(new OfflineLoadModel("0",
                    OfflineLoadModel.OfflineModelType.ContactSetting));
        }
    }

    /**
     * Each of the four pending kinds is handled on its own, and an empty set sends nothing.
     */
    public void sendOfflineLoad() {
        if (isContactSettingsChange) {
            AppLogic.getContactLogic().getContactSettings(new HttpCallBack<Object>() {
                @Override
                public void success(Object o) {
                    // The flag clears only on success; on error it stays set and its row remains
                    // for a later attempt.
                    isContactSettingsChange = false;
                    refreshDBData(OfflineLoadModel.OfflineModelType.ContactSetting);
                }

                @Override
                public void error(HttpError httpError) {
                    // ignore
                }
            });
        }

        if (groupChangeIds.size() > 0) {
            // A copy of the set is sent, so removals in the callback do not touch the list that
            // was passed to syncGroupsInfo.
            AppLogic.getGroupLogic().syncGroupsInfo(new ArrayList<>(groupChangeIds), new HttpCallBack<List<Group>>() {
                @Override
                public void success(List<Group> groups) {
                    if (groups == null) {
                        return;
                    }

                    for (Group group : groups) {
                        // Only groups that came back are removed. For example, pending {5, 7} with
                        // group 5 returned leaves {7}, and refreshDBData then stores just "7".
                        groupChangeIds.remove(group.getGroupId());
                    }

                    refreshDBData(OfflineLoadModel.OfflineModelType.Group);
                }

                @Override
                public void error(HttpError httpError) {
                }
            });
        }

        if(companyChangeIds.size() > 0) {
            for(String id: companyChangeIds) {
                AppLogic.getCompanyLogic().getCompanyInfo(id);
            }
            // The set is cleared right after the requests are issued, whatever their outcome, so
            // these ids are no longer pending in memory.
            companyChangeIds.clear();
            refreshDBData(OfflineLoadModel.OfflineModelType.Company);
        }

        if (companyBaseInfoChangeIds.size() > 0) {
            for (String id : companyBaseInfoChangeIds) {
                AppLogic.getCompanyLogic().getCompanyBaseInfo(id);
            }
            companyBaseInfoChangeIds.clear();
            refreshDBData(OfflineLoadModel.OfflineModelType.CompanyBaseInfo);
        }
    }

    /**
     * Builds rows from the in-memory set of the given type and passes them to refreshByModelType.
     * For ContactSetting no branch matches, so an empty list is passed.
     */
    private void refreshDBData(OfflineLoadModel.OfflineModelType modelType) {
        OfflineLoadModelDao offlineLoadModelDao = DBManager.getInstance().getDao(OfflineLoadModelDao.class);
        List<OfflineLoadModel> offlineLoadModelList = new ArrayList<>();
        if (modelType == OfflineLoadModel.OfflineModelType.Company) {
            for (String id : companyChangeIds) {
                OfflineLoadModel offlineLoadModel = new OfflineLoadModel(id, modelType);
                offlineLoadModelList.add(offlineLoadModel);
            }
        } else if (modelType == OfflineLoadModel.OfflineModelType.CompanyBaseInfo) {
            for (String id : companyBaseInfoChangeIds) {
                OfflineLoadModel offlineLoadModel = new OfflineLoadModel(id, modelType);
                offlineLoadModelList.add(offlineLoadModel);
            }
        }else if (modelType == OfflineLoadModel.OfflineModelType.Group) {
            for (Integer id : groupChangeIds) {
                OfflineLoadModel offlineLoadModel = new OfflineLoadModel(String.valueOf(id), modelType);
                offlineLoadModelList.add(offlineLoadModel);
            }
        }
        offlineLoadModelDao.refreshByModelType(offlineLoadModelList, modelType);
    }
}
