/*
 * Local storage for employee contact records: it writes SortModel objects into the SQLite
 * phonebook table and reads them back. Rows can be read all at once or filtered by employee, IM
 * id, department code, entity code or supervisor. Every method that opens a handle does so through
 * the DatabaseManager singleton registered in the constructor, brackets its work with
 * beginRead/endRead or beginWrite/endWrite, and releases with closeDatabase before returning. The
 * shared db field holds whichever handle was opened last, and that is how queryCursor runs inside
 * queryAll. Each read copies the row's columns into the matching setters and expands the label
 * column, a JSON array of objects with uuid and name, into TelephoneLabelModel entries.
 * Higher-level helpers combine these reads with values from the session store (CookieTool), a
 * stored department list or CRM models, either to filter rows or to fill in department names.
 */
package com.dorrafen.psa.contactdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hyphenate.easemodel.SortModel;
import com.hyphenate.easemodel.TelephoneLabelModel;
import com.dorrafen.psa.activity.crm.GetcustresponsibilityModel;
import com.dorrafen.psa.activity.crm.contract.adapter.ContractCustomerModel;
import com.dorrafen.psa.database.UserDbHelper;
import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.BankInfoLoader;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dbkit.sqlite.core.manager.DatabaseManager;

public class PhoneBookDao {
    /**
     * Handle reassigned by each method when it opens the database. queryCursor reads it without
     * opening one, so it is only meaningful between an open and the matching closeDatabase call in
     * the method that set it.
     */
    private SQLiteDatabase db;

    /**
     * Tag passed to Logger for every message from this class.
     */
    private String logTag = "TelePhoneDao";

    /**
     * Registers the user database helper with the DatabaseManager singleton. The other methods
     * reach the database through DatabaseManager.getInstance(), so an instance must be constructed
     * before any of them is called.
     */
    public PhoneBookDao(Context context) {
        DatabaseManager.initializeInstance(UserDbHelper.getInstance(context));
    }

    /**
     * 插入数据
     */

    public void insert(SortModel user) {
        // Writes one SortModel as a new phonebook row inside its own transaction. The transaction
        // starts before beginWrite, and the finally block ends it before closeDatabase and
        // endWrite, so the handle is released even when building the values or inserting throws.
        // SQLiteDatabase.insert reports a rejected row by returning -1 rather than throwing, and
        // this method returns nothing, so only the log shows whether the row landed.
        db = DatabaseManager.getInstance().openWritableDatabase();
        db.beginTransaction();
        DatabaseManager.getInstance().beginWrite();//开始
        try {
            ContentValues cValue = new ContentValues();
            cValue.put("employee", user.getEmployee());
            cValue.put("ImgUrl", user.getPhotopath());
            cValue.put("employeename", user.getEmpname());
            cValue.put("gender", user.getGender());
            cValue.put("department", user.getDepartment());
            cValue.put("persition", user.getPersition());
            cValue.put("compphone", user.getCompphone());
            cValue.put("privatephone", user.getPrivatephone());
            cValue.put("compemail", user.getCompemail());
            cValue.put("privateemail", user.getPrivateemail());
            cValue.put("webchat", user.getWebchat());
            cValue.put("hiredate", user.getHiredate());
            cValue.put("positivedate", user.getPositivedate());
            cValue.put("photoorgpath", user.getPhotoorgpath());
            cValue.put("signature", user.getSignature());
            cValue.put("imid", user.getImid());
            cValue.put("entity", user.getEntity());
            cValue.put("deptcode", user.getDeptcode());
            cValue.put("suvisor1", user.getSuvisor1());
            cValue.put("suvisor2", user.getSuvisor2());
            cValue.put("isprotected", user.getIsprotected());
            cValue.put("status", user.getStatus());
            cValue.put("skype", user.getSkype());
            cValue.put("label", user.getLabel());
            cValue.put("salutation", user.getSalutation());

            // Column names must match the phonebook schema exactly, including the mixed-case
            // ImgUrl. A getter returning null is stored as SQL NULL.
            long returncode = db.insert("phonebook", null, cValue);

            if (returncode > 0) {
                Logger.getLogger(logTag).log("插入数据成功 ");
            }
            // Reached only when nothing above threw; without this call, endTransaction in finally
            // rolls the insert back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and not rethrown. The caller gets no signal, and the
            // transaction, never marked successful, is rolled back.
            Logger.getLogger(logTag).log("e.getMessage()=" + e.getMessage());
        } finally {
            //事务结束
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();//关闭
            DatabaseManager.getInstance().endWrite();//结束
        }
    }

    /**
     * Reads every phonebook row into a new list of SortModel, in the order the query returns them.
     * It opens the readable handle into the shared db field before calling queryCursor(null),
     * which depends on that field. An empty table gives an empty list, never null. The start time,
     * end time and row count are logged so the load can be timed.
     */
    public List<SortModel> queryAll() throws SQLException {

        long selectStartTime = System.currentTimeMillis();
        Logger.getLogger(logTag).log("selectStartTime=" + selectStartTime);

        db = DatabaseManager.getInstance().openReadableDatabase();

        List<SortModel> list = new ArrayList<SortModel>();
        DatabaseManager.getInstance().beginRead();//打开
        // Passing null makes queryCursor fall back to its select of the whole table.
        Cursor cursor = queryCursor(null);
        // moveToFirst is false on an empty result, which skips the do-while. Otherwise the
        // do-while visits each row once, ending when moveToNext returns false.
        if (cursor.moveToFirst()) {
            do {
                SortModel model = new SortModel();
                // Columns are read by name, so their order in the table does not matter, but each
                // name must exist in the select * result.
                model.setEmployee(cursor.getString(cursor.getColumnIndex("employee")));
                model.setPhotopath(cursor.getString(cursor.getColumnIndex("ImgUrl")));
                model.setEmpname(cursor.getString(cursor.getColumnIndex("employeename")));
                model.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                model.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                model.setPersition(cursor.getString(cursor.getColumnIndex("persition")));
                model.setCompphone(cursor.getString(cursor.getColumnIndex("compphone")));
                model.setPrivatephone(cursor.getString(cursor.getColumnIndex("privatephone")));
                model.setCompemail(cursor.getString(cursor.getColumnIndex("compemail")));
                model.setPrivateemail(cursor.getString(cursor.getColumnIndex("privateemail")));
                model.setWebchat(cursor.getString(cursor.getColumnIndex("webchat")));
                model.setHiredate(cursor.getString(cursor.getColumnIndex("hiredate")));
                model.setPositivedate(cursor.getString(cursor.getColumnIndex("positivedate")));
                model.setPhotoorgpath(cursor.getString(cursor.getColumnIndex("photoorgpath")));
                model.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                model.setImid(cursor.getString(cursor.getColumnIndex("imid")));
                model.setEntity(cursor.getString(cursor.getColumnIndex("entity")));
                model.setDeptcode(cursor.getString(cursor.getColumnIndex("deptcode")));
                model.setSuvisor1(cursor.getString(cursor.getColumnIndex("suvisor1")));
                model.setSuvisor2(cursor.getString(cursor.getColumnIndex("suvisor2")));
                model.setIsprotected(cursor.getString(cursor.getColumnIndex("isprotected")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.setSkype(cursor.getString(cursor.getColumnIndex("skype")));
                model.setSalutation(cursor.getString(cursor.getColumnIndex("salutation")));
                // The label is kept both raw, via setLabel, and parsed below. update writes back
                // only the raw string from getLabel, so changes made to the parsed list alone are
                // not stored.
                String label = cursor.getString(cursor.getColumnIndex("label"));
                model.setLabel(label);
                // 标签 保存形式是json数组
                List<TelephoneLabelModel> lstLabel = new ArrayList<>();
                try {
                    // A null or empty label skips parsing and leaves listLabel unset rather than
                    // empty. The same holds for an array with no entries, such as [].
                    if (!TextUtils.isEmpty(label)) {
                        JSONArray array = new JSONArray(label);
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                TelephoneLabelModel labelModel = new TelephoneLabelModel();
                                // Each element must be a JSON object; any other element throws
                                // JSONException. That abandons the whole array for this row, so
                                // setListLabel is never called, but the row is still added below.
                                // optString gives an empty string when uuid or name is absent.
                                // Example: [{"uuid":"a","name":"VIP"}] on a row whose employee is
                                // E1 yields one label with uuid a, name VIP and empid E1.
                                JSONObject object = array.getJSONObject(j);
                                labelModel.setUuid(object.optString("uuid"));
                                labelModel.setName(object.optString("name"));
                                // The empid comes from the current row's employee column, which
                                // ties each label to its owner.
                                labelModel.setEmpid(cursor.getString(cursor.getColumnIndex("employee")));
                                lstLabel.add(labelModel);
                            }
                            // Set only after every element has parsed, so a model carries either
                            // the complete label list or none.
                            model.setListLabel(lstLabel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(model);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the handle is released. closeDatabase and then endRead undo
        // the openReadableDatabase and beginRead pair above.
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endRead();//结束

        // Subtracting selectStartTime from this value gives the load duration; only the raw
        // timestamps are logged.
        long selectOverTime = System.currentTimeMillis();
        Logger.getLogger(logTag).log("selectOverTime=" + selectOverTime);
        Logger.getLogger(logTag).log("select-list=" + list.size());
        return list;
    }

    /**
     * Bulk-inserts, in one transaction, the rows whose status is "1" or "2", and returns true only
     * when at least one of them was inserted. Example: statuses "1", "3" and "2" lead to two
     * insert attempts; if both return row ids, insertNumber is 2 and the result is true. An empty
     * list, or one where every status is filtered out, commits an empty transaction and returns
     * false without calling saveEmployeeDate.
     */
    public boolean insertList(List<SortModel> users) {
        long startT = System.currentTimeMillis();

        db = DatabaseManager.getInstance().openWritableDatabase();
        // Write access is claimed before the transaction begins. The finally block ends the
        // transaction before closeDatabase and endWrite, so the handle is not released while the
        // transaction is still open.
        DatabaseManager.getInstance().beginWrite();//开始
        db.beginTransaction();

        boolean result = false;
        long insertNumber = 0;

        try {
            // Index-based pass over the input; the list itself is not modified.
            for (int i = 0; i < users.size(); i++) {

                SortModel sortModel = users.get(i);
                //只保存需要的
                if (!"1".equals(sortModel.getStatus()) && !"2".equals(sortModel.getStatus())) {
                    continue;
                }

                ContentValues cValue = new ContentValues();

                cValue.put("employee", users.get(i).getEmployee());
                cValue.put("ImgUrl", users.get(i).getPhotopath());
                cValue.put("employeename", users.get(i).getEmpname());
                cValue.put("gender", users.get(i).getGender());
                cValue.put("department", users.get(i).getDepartment());
                cValue.put("persition", users.get(i).getPersition());
                cValue.put("compphone", users.get(i).getCompphone());
                cValue.put("privatephone", users.get(i).getPrivatephone());
                cValue.put("compemail", users.get(i).getCompemail());
                cValue.put("privateemail", users.get(i).getPrivateemail());
                cValue.put("webchat", users.get(i).getWebchat());
                cValue.put("hiredate", users.get(i).getHiredate());
                cValue.put("positivedate", users.get(i).getPositivedate());
                cValue.put("photoorgpath", users.get(i).getPhotoorgpath());
                cValue.put("signature", users.get(i).getSignature());
                cValue.put("imid", users.get(i).getImid());
                cValue.put("entity", users.get(i).getEntity());
                cValue.put("deptcode", users.get(i).getDeptcode());
                cValue.put("suvisor1", users.get(i).getSuvisor1());
                cValue.put("suvisor2", users.get(i).getSuvisor2());
                cValue.put("isprotected", users.get(i).getIsprotected());
                cValue.put("status", users.get(i).getStatus());
                cValue.put("skype", users.get(i).getSkype());
                cValue.put("label", users.get(i).getLabel());
                cValue.put("salutation", users.get(i).getSalutation());


                // Each call inserts a new row; duplicates are not checked against rows already in
                // the table.
                long lResult = db.insert("phonebook", null, cValue);

                // insert returns the new row id, or -1 when the row is rejected, so only positive
                // results count toward insertNumber. A rejected row does not stop the rest of the
                // batch.
                insertNumber += lResult > 0 ? 1 : 0;

                if (lResult > 0) {
                    Logger.getLogger(logTag).log("insertOk*i=" + i);
                }
            }

            long endT = System.currentTimeMillis();
            Logger.getLogger(logTag).log("Time=" + (endT - startT));

            // Marks the batch for commit once the loop finishes. An exception anywhere in the loop
            // skips this line, and endTransaction in finally then rolls back every row inserted
            // during this call.
            db.setTransactionSuccessful();

            if (insertNumber > 0) {
                // The key telephonedate8 is the same one the failure branch below hands to
                // saveSetting.
                CommonUtils.saveEmployeeDate("telephonedate8");
                result = true;
            }

        } catch (Exception e) {
            // On any exception this calls saveSetting under the same key and logs the message.
            // result stays false, so the method returns false.
            CommonUtils.saveSetting("telephonedate8");
            Logger.getLogger(logTag).log("e.getMessage()=" + e.getMessage());
        } finally {
            //事务结束
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();//关闭
            DatabaseManager.getInstance().endWrite();//结束
        }
        // The total is measured after release, so it includes the commit and the closing of the
        // handle.
        long endTimes = System.currentTimeMillis();
        Logger.getLogger(logTag).log("...insertUseTime......=" + (endTimes - startT));
        return result;
    }

    /**
     * 跟新多个数据
     *
     * @param user
     */
    public void updateList(List<SortModel> user) throws SQLException {
        // Updates each model's row, matched on employee, with one statement per model and no
        // transaction, so each update commits on its own. Any exception ends the loop silently:
        // rows already updated stay updated, later models are not processed, and nothing is thrown
        // to the caller. A model whose employee has no row changes nothing, and no row is inserted
        // for it.
        db = DatabaseManager.getInstance().openWritableDatabase();
        DatabaseManager.getInstance().beginWrite();//开始

        try {
            for (int i = 0; i < user.size(); i++) {
                ContentValues values = new ContentValues();
                SortModel model = user.get(i);
                values.put("employee", model.getEmployee());
                values.put("employeename", model.getEmpname());
                values.put("ImgUrl", model.getPhotopath());
                values.put("gender", model.getGender());
                values.put("department", model.getDepartment());
                values.put("persition", model.getPersition());
                values.put("compphone", model.getCompphone());
                values.put("privatephone", model.getPrivatephone());
                values.put("compemail", model.getCompemail());
                values.put("privateemail", model.getPrivateemail());
                values.put("webchat", model.getWebchat());
                values.put("hiredate", model.getHiredate());
                values.put("positivedate", model.getPositivedate());
                values.put("photoorgpath", model.getPhotoorgpath());
                values.put("signature", model.getSignature());
                values.put("imid", model.getImid());
                values.put("entity", model.getEntity());
                values.put("deptcode", model.getDeptcode());
                values.put("suvisor1", model.getSuvisor1());
                values.put("suvisor2", model.getSuvisor2());
                values.put("isprotected", model.getIsprotected());
                values.put("status", model.getStatus());
                values.put("skype", model.getSkype());
                values.put("label", model.getLabel());
                values.put("salutation", model.getSalutation());

                // Every column is rewritten, including employee itself, with the value that also
                // serves as the key. count is the number of rows whose employee equals the
                // model's, or 0 when none match.
                int count = db.update("phonebook", values, "employee=?", new String[]{model.getEmployee()});
                if (count > 0) {
                    Logger.getLogger(logTag).log("修改成功");
                }
            }
        } catch (Exception e) {

        } finally {
            DatabaseManager.getInstance().closeDatabase();//关闭
            DatabaseManager.getInstance().endWrite();//结束
        }
    }

    /**
     * Returns the rows from queryAll whose deptcode appears in the list stored under
     * UNITAUTHORITYNAME, keeping queryAll's order. Example: with a stored list [D1, D2] and rows
     * in D1, D3 and D2, the result holds the D1 and D2 rows. Matching uses List.contains, which is
     * exact string equality, so a row with a null deptcode is kept only if the list itself holds
     * null. The whole table is loaded before filtering, so the cost grows with the table rather
     * than with the result.
     */
    public List<SortModel> queryByAuthority(Context context) {
        List<SortModel> list;
        List<String> depts = BankInfoLoader.readList(context, "UNITAUTHORITYNAME");
        // 查询所有
        List<SortModel> sortModels = queryAll();
        list = new ArrayList<SortModel>();
        if (sortModels != null && sortModels.size() > 0) {
            for (int i = 0; i < sortModels.size(); i++) {
                SortModel contactsModel = sortModels.get(i);
                if (depts.contains(contactsModel.getDeptcode())) {
                    list.add(contactsModel);
                }
            }
        }

        return list;
    }

    /**
     * 根据Employee 删除
     *
     * @param employee
     * @throws SQLException
     */
    public void deleteByEmployee(String employee) throws SQLException {
        // Removes every row whose employee equals the argument, without a transaction. If no row
        // matches, nothing is deleted and no error is raised.
        db = DatabaseManager.getInstance().openWritableDatabase();
        DatabaseManager.getInstance().beginWrite();//开始

        db.delete("phonebook", "employee=?", new String[]{employee});//删除
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endWrite();//结束
    }

    /**
     * Returns all rows whose deptcode equals the argument, each mapped as in queryAll, labels
     * included. The read is opened before the empty check, so the early return has to release it
     * with closeDatabase and endRead itself. A null or empty deptcode returns an empty list
     * without running a query.
     */
    public List<SortModel> queryByDeptCode(Context context, String deptcode) {
        List<SortModel> list;
        list = new ArrayList<>();
        db = DatabaseManager.getInstance().openReadableDatabase();
        DatabaseManager.getInstance().beginRead();//开始

        if (TextUtils.isEmpty(deptcode)) {
            DatabaseManager.getInstance().closeDatabase();//关闭
            DatabaseManager.getInstance().endRead();//结束
            return list;
        }

        // The code is bound as a parameter rather than concatenated into the SQL, so every
        // character in it is matched literally.
        Cursor cursor = db.rawQuery("select * from phonebook where deptcode=  ?", new String[]{deptcode});

        if (cursor.moveToFirst()) {
            do {
                SortModel model = new SortModel();
                model.setEmployee(cursor.getString(cursor.getColumnIndex("employee")));
                model.setPhotopath(cursor.getString(cursor.getColumnIndex("ImgUrl")));
                model.setEmpname(cursor.getString(cursor.getColumnIndex("employeename")));
                model.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                model.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                model.setPersition(cursor.getString(cursor.getColumnIndex("persition")));
                model.setCompphone(cursor.getString(cursor.getColumnIndex("compphone")));
                model.setPrivatephone(cursor.getString(cursor.getColumnIndex("privatephone")));
                model.setCompemail(cursor.getString(cursor.getColumnIndex("compemail")));
                model.setPrivateemail(cursor.getString(cursor.getColumnIndex("privateemail")));
                model.setWebchat(cursor.getString(cursor.getColumnIndex("webchat")));
                model.setHiredate(cursor.getString(cursor.getColumnIndex("hiredate")));
                model.setPositivedate(cursor.getString(cursor.getColumnIndex("positivedate")));
                model.setPhotoorgpath(cursor.getString(cursor.getColumnIndex("photoorgpath")));
                model.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                model.setImid(cursor.getString(cursor.getColumnIndex("imid")));
                model.setEntity(cursor.getString(cursor.getColumnIndex("entity")));
                model.setDeptcode(cursor.getString(cursor.getColumnIndex("deptcode")));
                model.setSuvisor1(cursor.getString(cursor.getColumnIndex("suvisor1")));
                model.setSuvisor2(cursor.getString(cursor.getColumnIndex("suvisor2")));
                model.setIsprotected(cursor.getString(cursor.getColumnIndex("isprotected")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.setSkype(cursor.getString(cursor.getColumnIndex("skype")));
                model.setSalutation(cursor.getString(cursor.getColumnIndex("salutation")));
                String label = cursor.getString(cursor.getColumnIndex("label"));
                model.setLabel(label);
                // 标签 保存形式是json数组
                List<TelephoneLabelModel> lstLabel = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(label)) {
                        JSONArray array = new JSONArray(label);
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                TelephoneLabelModel labelModel = new TelephoneLabelModel();
                                JSONObject object = array.getJSONObject(j);
                                labelModel.setUuid(object.optString("uuid"));
                                labelModel.setName(object.optString("name"));
                                labelModel.setEmpid(cursor.getString(cursor.getColumnIndex("employee")));
                                lstLabel.add(labelModel);
                            }
                            model.setListLabel(lstLabel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endRead();//结束

        return list;
    }


    /**
     * Runs sql on the db field as it currently stands. When sql is null, the always-true 1=1
     * condition selects every phonebook row. The caller must already have opened db and owns the
     * returned cursor, which it must close. No bind arguments are passed, so any values must
     * already be part of sql.
     */
    public Cursor queryCursor(String sql) {
        String sq = sql == null ? "select * from phonebook where 1=1" : sql;
        return db.rawQuery(sq, null);
    }

    /**
     * [查询上级]
     *
     * @return
     */
    public List<SortModel> querySupervisors(Context context) {
        // Looks up the current user's row using the employee id held in the session store. It then
        // adds the rows for suvisor1 and for suvisor2, in that order, each only when that field is
        // non-empty. queryByEmployee returns a model even when no row matches, so an unknown
        // current user gives an empty list, and a supervisor id with no row adds a SortModel with
        // no fields set. When both fields hold the same id, that supervisor appears twice.
        List<SortModel> list = new ArrayList<>();
        // 当前用户的员工id
        String employeeId = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp}).get(CookieTool.SessionKeys.docEmp);

        SortModel currentEmp = queryByEmployee(employeeId);
        if (!TextUtils.isEmpty(currentEmp.getSuvisor1())) {
            SortModel supervisors = queryByEmployee(currentEmp.getSuvisor1());
            list.add(supervisors);
        }

        if (!TextUtils.isEmpty(currentEmp.getSuvisor2())) {
            SortModel supervisors = queryByEmployee(currentEmp.getSuvisor2());
            list.add(supervisors);
        }

        return list;
    }

    /**
     * 修改
     *
     * @param user
     * @throws SQLException
     */
    public void update(SortModel user) throws SQLException {
        // Overwrites the row whose employee matches the model with all of the model's fields,
        // without a transaction. A missing row leaves the table unchanged and nothing is logged.
        // The handle is opened before the values are built, but the write lock is taken only just
        // before the update, and both are released right after it.
        db = DatabaseManager.getInstance().openWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("employee", user.getEmployee());
        values.put("employeename", user.getEmpname());
        values.put("ImgUrl", user.getPhotopath());
        values.put("gender", user.getGender());
        values.put("department", user.getDepartment());
        values.put("persition", user.getPersition());
        values.put("compphone", user.getCompphone());
        values.put("privatephone", user.getPrivatephone());
        values.put("compemail", user.getCompemail());
        values.put("privateemail", user.getPrivateemail());
        values.put("webchat", user.getWebchat());
        values.put("hiredate", user.getHiredate());
        values.put("positivedate", user.getPositivedate());
        values.put("photoorgpath", user.getPhotoorgpath());
        values.put("signature", user.getSignature());
        values.put("imid", user.getImid());
        values.put("entity", user.getEntity());
        values.put("deptcode", user.getDeptcode());
        values.put("suvisor1", user.getSuvisor1());
        values.put("suvisor2", user.getSuvisor2());
        values.put("isprotected", user.getIsprotected());
        values.put("status", user.getStatus());
        values.put("skype", user.getSkype());
        values.put("label", user.getLabel());
        values.put("salutation", user.getSalutation());


        DatabaseManager.getInstance().beginWrite();//开始
        // count is the number of rows changed, 0 when no row has this employee.
        int count = db.update("phonebook", values, "employee=?", new String[]{user.getEmployee()});
        if (count > 0) {
            Logger.getLogger(logTag).log("修改成功");
        }
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endWrite();//结束
    }

    /**
     * Returns the first row whose imid equals the argument, mapped as in queryAll; any further
     * matches are ignored. The result is never null: with no match it is a newly created SortModel
     * with no fields set, so callers must test a field such as getEmployee to detect a miss. imid
     * must be non-null, because rawQuery rejects null bind arguments.
     */
    public SortModel queryByImid(String imid) {
        db = DatabaseManager.getInstance().openReadableDatabase();
        SortModel model = null;
        DatabaseManager.getInstance().beginRead();//开始
        Cursor cursor = db.rawQuery("select * from phonebook where imid=  ?", new String[]{imid});
        model = new SortModel();
        if (cursor.moveToFirst()) {
            model.setEmployee(cursor.getString(cursor.getColumnIndex("employee")));
            model.setPhotopath(cursor.getString(cursor.getColumnIndex("ImgUrl")));
            model.setEmpname(cursor.getString(cursor.getColumnIndex("employeename")));
            model.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            model.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
            model.setPersition(cursor.getString(cursor.getColumnIndex("persition")));
            model.setCompphone(cursor.getString(cursor.getColumnIndex("compphone")));
            model.setPrivatephone(cursor.getString(cursor.getColumnIndex("privatephone")));
            model.setCompemail(cursor.getString(cursor.getColumnIndex("compemail")));
            model.setPrivateemail(cursor.getString(cursor.getColumnIndex("privateemail")));
            model.setWebchat(cursor.getString(cursor.getColumnIndex("webchat")));
            model.setHiredate(cursor.getString(cursor.getColumnIndex("hiredate")));
            model.setPositivedate(cursor.getString(cursor.getColumnIndex("positivedate")));
            model.setPhotoorgpath(cursor.getString(cursor.getColumnIndex("photoorgpath")));
            model.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            model.setImid(cursor.getString(cursor.getColumnIndex("imid")));
            model.setEntity(cursor.getString(cursor.getColumnIndex("entity")));
            model.setDeptcode(cursor.getString(cursor.getColumnIndex("deptcode")));
            model.setSuvisor1(cursor.getString(cursor.getColumnIndex("suvisor1")));
            model.setSuvisor2(cursor.getString(cursor.getColumnIndex("suvisor2")));
            model.setIsprotected(cursor.getString(cursor.getColumnIndex("isprotected")));
            model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            model.setSkype(cursor.getString(cursor.getColumnIndex("skype")));
            model.setSalutation(cursor.getString(cursor.getColumnIndex("salutation")));
            String label = cursor.getString(cursor.getColumnIndex("label"));
            model.setLabel(label);
            // 标签 保存形式是json数组
            List<TelephoneLabelModel> lstLabel = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(label)) {
                    JSONArray array = new JSONArray(label);
                    if (array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            TelephoneLabelModel labelModel = new TelephoneLabelModel();
                            JSONObject object = array.getJSONObject(j);
                            labelModel.setUuid(object.optString("uuid"));
                            labelModel.setName(object.optString("name"));
                            labelModel.setEmpid(cursor.getString(cursor.getColumnIndex("employee")));
                            lstLabel.add(labelModel);
                        }
                        model.setListLabel(lstLabel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Release runs on both the hit path and the miss path, since it follows the if block.
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endRead();//结束
        return model;
    }

    /**
     * The same lookup as queryByImid, keyed on employee instead: it returns the first matching
     * row, or an empty SortModel, never null. querySupervisors relies on that non-null result when
     * it reads the supervisor fields without a null check.
     */
    public SortModel queryByEmployee(String employee) {
        db = DatabaseManager.getInstance().openReadableDatabase();
        SortModel model = null;
        DatabaseManager.getInstance().beginRead();//开始
        Cursor cursor = db.rawQuery("select * from phonebook where employee=  ?", new String[]{employee});
        model = new SortModel();
        if (cursor.moveToFirst()) {
            model.setEmployee(cursor.getString(cursor.getColumnIndex("employee")));
            model.setPhotopath(cursor.getString(cursor.getColumnIndex("ImgUrl")));
            model.setEmpname(cursor.getString(cursor.getColumnIndex("employeename")));
            model.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            model.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
            model.setPersition(cursor.getString(cursor.getColumnIndex("persition")));
            model.setCompphone(cursor.getString(cursor.getColumnIndex("compphone")));
            model.setPrivatephone(cursor.getString(cursor.getColumnIndex("privatephone")));
            model.setCompemail(cursor.getString(cursor.getColumnIndex("compemail")));
            model.setPrivateemail(cursor.getString(cursor.getColumnIndex("privateemail")));
            model.setWebchat(cursor.getString(cursor.getColumnIndex("webchat")));
            model.setHiredate(cursor.getString(cursor.getColumnIndex("hiredate")));
            model.setPositivedate(cursor.getString(cursor.getColumnIndex("positivedate")));
            model.setPhotoorgpath(cursor.getString(cursor.getColumnIndex("photoorgpath")));
            model.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            model.setImid(cursor.getString(cursor.getColumnIndex("imid")));
            model.setEntity(cursor.getString(cursor.getColumnIndex("entity")));
            model.setDeptcode(cursor.getString(cursor.getColumnIndex("deptcode")));
            model.setSuvisor1(cursor.getString(cursor.getColumnIndex("suvisor1")));
            model.setSuvisor2(cursor.getString(cursor.getColumnIndex("suvisor2")));
            model.setIsprotected(cursor.getString(cursor.getColumnIndex("isprotected")));
            model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            model.setSkype(cursor.getString(cursor.getColumnIndex("skype")));
            model.setSalutation(cursor.getString(cursor.getColumnIndex("salutation")));
            String label = cursor.getString(cursor.getColumnIndex("label"));
            model.setLabel(label);
            // 标签 保存形式是json数组
            List<TelephoneLabelModel> lstLabel = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(label)) {
                    JSONArray array = new JSONArray(label);
                    if (array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            TelephoneLabelModel labelModel = new TelephoneLabelModel();
                            JSONObject object = array.getJSONObject(j);
                            labelModel.setUuid(object.optString("uuid"));
                            labelModel.setName(object.optString("name"));
                            labelModel.setEmpid(cursor.getString(cursor.getColumnIndex("employee")));
                            lstLabel.add(labelModel);
                        }
                        model.setListLabel(lstLabel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endRead();//结束
        return model;
    }

    /**
     * Returns every row whose entity column equals the entity code stored in the session store's
     * login data, each mapped as in queryAll. When that code is null or empty, the read already
     * opened is released and an empty list is returned without running a query.
     */
    public List<SortModel> queryByEntity(Context context) {
        List<SortModel> list = new ArrayList<>();
        String entityCode = CookieTool.getValues(context, CookieTool.UserInfoKeys.loginData, new String[]{CookieTool.UserInfoKeys.entityCode}).get(CookieTool.UserInfoKeys.entityCode);
        db = DatabaseManager.getInstance().openReadableDatabase();
        DatabaseManager.getInstance().beginRead();//开始

        if (TextUtils.isEmpty(entityCode)) {
            DatabaseManager.getInstance().closeDatabase();//关闭
            DatabaseManager.getInstance().endRead();//结束
            return list;
        }

        // The entity code is bound as a parameter, so it is matched as an exact string.
        Cursor cursor = db.rawQuery("select * from phonebook where entity=  ?", new String[]{entityCode});

        if (cursor.moveToFirst()) {
            do {
                SortModel model = new SortModel();
                model.setEmployee(cursor.getString(cursor.getColumnIndex("employee")));
                model.setPhotopath(cursor.getString(cursor.getColumnIndex("ImgUrl")));
                model.setEmpname(cursor.getString(cursor.getColumnIndex("employeename")));
                model.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                model.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                model.setPersition(cursor.getString(cursor.getColumnIndex("persition")));
                model.setCompphone(cursor.getString(cursor.getColumnIndex("compphone")));
                model.setPrivatephone(cursor.getString(cursor.getColumnIndex("privatephone")));
                model.setCompemail(cursor.getString(cursor.getColumnIndex("compemail")));
                model.setPrivateemail(cursor.getString(cursor.getColumnIndex("privateemail")));
                model.setWebchat(cursor.getString(cursor.getColumnIndex("webchat")));
                model.setHiredate(cursor.getString(cursor.getColumnIndex("hiredate")));
                model.setPositivedate(cursor.getString(cursor.getColumnIndex("positivedate")));
                model.setPhotoorgpath(cursor.getString(cursor.getColumnIndex("photoorgpath")));
                model.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                model.setImid(cursor.getString(cursor.getColumnIndex("imid")));
                model.setEntity(cursor.getString(cursor.getColumnIndex("entity")));
                model.setDeptcode(cursor.getString(cursor.getColumnIndex("deptcode")));
                model.setSuvisor1(cursor.getString(cursor.getColumnIndex("suvisor1")));
                model.setSuvisor2(cursor.getString(cursor.getColumnIndex("suvisor2")));
                model.setIsprotected(cursor.getString(cursor.getColumnIndex("isprotected")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.setSkype(cursor.getString(cursor.getColumnIndex("skype")));
                model.setSalutation(cursor.getString(cursor.getColumnIndex("salutation")));
                String label = cursor.getString(cursor.getColumnIndex("label"));
                model.setLabel(label);
                // 标签 保存形式是json数组
                List<TelephoneLabelModel> lstLabel = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(label)) {
                        JSONArray array = new JSONArray(label);
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                TelephoneLabelModel labelModel = new TelephoneLabelModel();
                                JSONObject object = array.getJSONObject(j);
                                labelModel.setUuid(object.optString("uuid"));
                                labelModel.setName(object.optString("name"));
                                labelModel.setEmpid(cursor.getString(cursor.getColumnIndex("employee")));
                                lstLabel.add(labelModel);
                            }
                            model.setListLabel(lstLabel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endRead();//结束

        return list;
    }

    /**
     * Returns the rows that name the current user as suvisor1 or suvisor2, mapped as in queryAll.
     * The id comes from the session store's docEmp value and is bound twice, so it must be
     * non-null. Unlike queryByEntity there is no empty check, so an empty id matches only rows
     * whose supervisor columns hold empty strings.
     */
    public List<SortModel> queryBySupervisor(Context context) {
        List<SortModel> list = new ArrayList<>();
        // 当前用户的员工id
        String employeeId = CookieTool.getValues(context, CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp}).get(CookieTool.SessionKeys.docEmp);
        db = DatabaseManager.getInstance().openReadableDatabase();
        DatabaseManager.getInstance().beginRead();//开始

        // Because the condition uses OR, a row holding the user's id in both supervisor columns is
        // returned once, not twice.
        Cursor cursor = db.rawQuery("select * from phonebook where suvisor1= ? or suvisor2= ? ", new String[]{employeeId, employeeId});

        if (cursor.moveToFirst()) {
            do {
                SortModel model = new SortModel();
                model.setEmployee(cursor.getString(cursor.getColumnIndex("employee")));
                model.setPhotopath(cursor.getString(cursor.getColumnIndex("ImgUrl")));
                model.setEmpname(cursor.getString(cursor.getColumnIndex("employeename")));
                model.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                model.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                model.setPersition(cursor.getString(cursor.getColumnIndex("persition")));
                model.setCompphone(cursor.getString(cursor.getColumnIndex("compphone")));
                model.setPrivatephone(cursor.getString(cursor.getColumnIndex("privatephone")));
                model.setCompemail(cursor.getString(cursor.getColumnIndex("compemail")));
                model.setPrivateemail(cursor.getString(cursor.getColumnIndex("privateemail")));
                model.setWebchat(cursor.getString(cursor.getColumnIndex("webchat")));
                model.setHiredate(cursor.getString(cursor.getColumnIndex("hiredate")));
                model.setPositivedate(cursor.getString(cursor.getColumnIndex("positivedate")));
                model.setPhotoorgpath(cursor.getString(cursor.getColumnIndex("photoorgpath")));
                model.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
                model.setImid(cursor.getString(cursor.getColumnIndex("imid")));
                model.setEntity(cursor.getString(cursor.getColumnIndex("entity")));
                model.setDeptcode(cursor.getString(cursor.getColumnIndex("deptcode")));
                model.setSuvisor1(cursor.getString(cursor.getColumnIndex("suvisor1")));
                model.setSuvisor2(cursor.getString(cursor.getColumnIndex("suvisor2")));
                model.setIsprotected(cursor.getString(cursor.getColumnIndex("isprotected")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                model.setSkype(cursor.getString(cursor.getColumnIndex("skype")));
                model.setSalutation(cursor.getString(cursor.getColumnIndex("salutation")));
                String label = cursor.getString(cursor.getColumnIndex("label"));
                model.setLabel(label);
                // 标签 保存形式是json数组
                List<TelephoneLabelModel> lstLabel = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(label)) {
                        JSONArray array = new JSONArray(label);
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                TelephoneLabelModel labelModel = new TelephoneLabelModel();
                                JSONObject object = array.getJSONObject(j);
                                labelModel.setUuid(object.optString("uuid"));
                                labelModel.setName(object.optString("name"));
                                labelModel.setEmpid(cursor.getString(cursor.getColumnIndex("employee")));
                                lstLabel.add(labelModel);
                            }
                            model.setListLabel(lstLabel);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(model);
            } while (cursor.moveToNext());

        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endRead();//结束

        return list;
    }

    /**
     * 删除所有
     *
     * @throws SQLException
     */
    public void deleteAll() throws SQLException {
        // Empties the phonebook table with a single DELETE and no transaction; the table itself
        // remains. The value logged afterwards is a raw timestamp taken after release, not a
        // duration.
        db = DatabaseManager.getInstance().openWritableDatabase();
        DatabaseManager.getInstance().beginWrite();//开始

        String sql = "DELETE FROM phonebook";
        db.execSQL(sql); //删除
        DatabaseManager.getInstance().closeDatabase();//关闭
        DatabaseManager.getInstance().endWrite();//结束
        long time = System.currentTimeMillis();
        Logger.getLogger(logTag).log("time=" + time);
    }

    /**
     * 使用客户合同填充部门信息
     *
     * @param models
     * @return
     */
    public List<SortModel> fillDeptNameFromContracts(List<ContractCustomerModel> models) {
        // For each contract entry in order, scans every row from queryAll and adds the rows whose
        // employee equals the entry's empid, after setting their deptname from that entry.
        // Example: entries for E1 and E2, each with one row, give [row E1, row E2]. Two entries
        // for E1 add the same SortModel object twice, and its deptname ends up as the second
        // entry's value. getEmpid must be non-null for every entry, because equals is called on
        // it.
        List<SortModel> result = new ArrayList<>();

        // queryAll runs before the null and empty check, so the table is read even when the result
        // will be empty.
        List<SortModel> sortModels = queryAll();
        if (models != null && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                ContractCustomerModel model = models.get(i);

                for (int j = 0; j < sortModels.size(); j++) {
                    SortModel sm = sortModels.get(j);
                    // The comparison runs once per entry and row pair. Rows that no entry matches
                    // are left out of the result.
                    if (model.getEmpid().equals(sm.getEmployee())) {
                        sm.setDeptname(model.getDeptname());
                        result.add(sm);
                    }

                }
            }
        }

        return result;
    }

    /**
     * 使用客户负责人填充部门信息
     *
     * @param models
     * @return
     */
    public List<SortModel> fillDeptNameFromResponsibility(List<GetcustresponsibilityModel> models) {
        // Uses the same matching as fillDeptNameFromContracts, but copies the responsibility
        // entry's entitydesc into deptname. When several entries share an empid, the same row
        // object is added more than once, and the last entry's value is the one it keeps.
        List<SortModel> result = new ArrayList<>();

        List<SortModel> sortModels = queryAll();
        if (models != null && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                GetcustresponsibilityModel model = models.get(i);

                for (int j = 0; j < sortModels.size(); j++) {
                    SortModel sm = sortModels.get(j);
                    if (model.getEmpid().equals(sm.getEmployee())) {
                        sm.setDeptname(model.getEntitydesc());
                        result.add(sm);
                    }

                }
            }
        }

        return result;
    }

}
