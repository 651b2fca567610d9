/*
 * Keeps saved addresses and profile info in a local Realm, opened once in the constructor and held
 * in the realm field. Writes run inside executeTransaction and reads query the same instance, so
 * calls belong on the thread that built the helper. Addresses are looked up by their account
 * field.
 */
package com.soldelia.MerezhiOnline.data.local

import android.content.Context
import com.soldelia.MerezhiOnline.extension.md5
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.network.model.response.GetProfileResponse
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults

class DBHelper(context: Context) {

    private var realm: Realm
    init {
        Realm.init(context)
        // If the schema no longer matches, the stored addresses and profile are wiped instead of
        // migrated.
        val realmConfiguration = RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .build()
        realm = Realm.getInstance(realmConfiguration)
    }

    fun saveAccount(account: Addresses) {
        if (account.accountName==null || account.accountName?.isEmpty()!!){
            account.accountName = account.shortAddress
        }
        // The id is a hash of fullName and counterNumber, so saving the same pair again gives the
        // same id for insertOrUpdate.
        account.id = (account.fullName + account.counterNumber).md5()
        realm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.insertOrUpdate(account)
            }
        })
    }

    /**
     * These are live, managed results tied to this realm, so they change with later writes.
     */
    fun getAddresses(): RealmResults<Addresses> {
        return realm.where(Addresses::class.java).findAll()
    }

    fun getAddress(account: String): Addresses {
        // Copies the first match out of Realm so the caller gets a detached object, and throws if
        // no address has this account.
        return realm.copyFromRealm(realm.where(Addresses::class.java).equalTo("account", account).findFirst()!!)
    }

    fun clearAllData() {
        realm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.deleteAll()
            }
        })
    }

    fun removeAccount(account: String){
        realm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                val address = realm.where(Addresses::class.java).equalTo("account", account).findFirst()
                // Throws when nothing matches, and executeTransaction then cancels the transaction
                // and rethrows.
                address!!.deleteFromRealm()
            }
        })
    }

    fun getAccounts():List<String>{
        val list = arrayListOf<String>()
        for (address in realm.where(Addresses::class.java).findAll()){
            // Throws if any stored address has a null account.
            list.add(address.account!!)
        }
        return list
    }

    fun saveProfileInfo(profileInfo: GetProfileResponse?){
        realm.executeTransaction(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                realm.insertOrUpdate(profileInfo!!)
            }
        })
    }

    fun getProfileInfo():GetProfileResponse{
        // Returns a new, empty, unmanaged instance when no profile is stored, so callers never get
        // null.
        return realm.where(GetProfileResponse::class.java).findFirst() ?: GetProfileResponse()
    }

}
