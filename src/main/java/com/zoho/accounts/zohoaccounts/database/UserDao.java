/*
 * Room DAO over UserTable rows: read all users, one by zuid or email, or several by a list of
 * zuids, and insert, update, update one field or delete by zuid.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Dao;

import com.zoho.accounts.zohoaccounts.UserTable;

import java.util.ArrayList;

@Dao
public interface UserDao {

    ArrayList<UserTable> getAll();

    UserTable getUser(String zuid);

    UserTable getUserByEmail(String email);

    ArrayList<UserTable> getUsersByIds(ArrayList<String> zuids);

    ArrayList<UserTable> getAllUsers();

    void insertUser(UserTable user);

    void updateUser(UserTable user);

    void updateUserField(String zuid, String token);

    void deleteUser(String zuid);
}
