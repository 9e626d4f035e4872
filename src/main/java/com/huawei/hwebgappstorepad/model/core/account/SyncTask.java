/*
 * Runs one of two database jobs on a DaoExecuter, chosen by the Integer "tag" param. Tag 0 queues
 * updateOne for the given user and then deleteAll with type 2 and the dealer type. Tag 1 queues a
 * message count whose result goes to the caller. start2 builds both DAOs and the executor and
 * reads the tag before runTask, so the tag must be present. Results come back through
 * onExecuterCallBack: code 1 delivers the count, and code 0 sets the held user's valueNum1 to 0.
 */
package com.huawei.hwebgappstorepad.model.core.account;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.message.MessageDao;

import java.util.Map;

/**同步执行任务*/
public class SyncTask extends BasePresenter implements DaoExecuter.DaoExecuterCallBack  {
    private Map<String, Object> taskParams = null;

    private CommonDataDao commonDataDao = null;
    /**
     * Kept so that the code-0 callback can change the same object that was passed to updateOne.
     */
    private CommonData userData = null;

    // 任务执行器
    private DaoExecuter daoExecuter;

    // 系统任务：0 用户化 1 消息化
    private int taskType = -1;

    /**
     * Holds the last count delivered to the callback.
     */
    private int messageCount = 0;
    private MessageDao messageDao;
    public SyncTask(){
        super();
    }
    @Override
    public void start2() {
        initDependencies();
        runTask(taskType);
    }

    private void initDependencies(){
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getContext()));
        messageDao = new MessageDao(DatabaseManager.getInstance(getContext()));

        daoExecuter = DaoExecuter.getNewInstance();

        taskParams = getParams();
        taskType = (int) taskParams.get("tag");
    }

    /**
     * 开始执行task任务
     * @param task 任务代码 0 用户化  1 消息化
     */
    private void runTask(int task) {
        // Any tag other than 0 or 1 does nothing and sends no callback.
        switch (task) {
        case 0: // 用户化
            userData = (CommonData) taskParams.get("user");
            try {
                // Both jobs are queued with code 0, so each completion arrives at
                // onExecuterCallBack(int). If queueing fails, the error is only logged.
                daoExecuter.add(commonDataDao, "updateOne", this,
                                0, userData);
                // 删除用户数据
                daoExecuter.add(commonDataDao, "deleteAll", this,
                                0, 2, SCTApplication.dealerType);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
            break;
        case 1: // 消息化
            // An empty account from the type-2 user row is treated as logged out, and messages are
            // counted for the dealer type alone; otherwise the IM count is taken for that account.
            String uerAccount = messageDao.getUerAccount(2); // 获取登录用户ID
            boolean isEmpty = StringUtils2.isEmptyOrNullLiteral(uerAccount);
            try {
                if (isEmpty) { //登出
                    daoExecuter.add(messageDao, "getMessageCount", this, 1,
                                    SCTApplication.dealerType);
                } else {//登入
                    daoExecuter.add(messageDao, "getMsgIMCount", this, 1,
                                    SCTApplication.dealerType, uerAccount);
                }
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onExecuterCallBack(Object result, int executeCode) {
        switch (executeCode) {
        case 1:
            // The executor's result must be an Integer; anything else makes this cast throw.
            messageCount = (int) result;
            getCallback().onResult(messageCount);
            break;
        default:
            break;
        }
    }

    @Override
    public void onExecuterCallBack(int executeCode) {
        switch (executeCode) {
        case 0:
            userData.setValueNum1(0); // 将登录账号存储为false
            break;
        default:
            break;
        }
    }
}
