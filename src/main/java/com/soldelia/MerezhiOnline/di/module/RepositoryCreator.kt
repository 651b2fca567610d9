/*
 * Assembles the MerezhiRepository from two API clients, the DBHelper and the PreferencesHelper,
 * each resolved from the Koin scope at creation time. Every one of these must be registered
 * beforehand. The argument order mirrors the repository constructor, and definition parameters are
 * unused.
 */
package com.soldelia.MerezhiOnline.di.module

import com.soldelia.MerezhiOnline.data.local.DBHelper
import com.soldelia.MerezhiOnline.data.local.PreferencesHelper
import com.soldelia.MerezhiOnline.network.MerezhiApi
import com.soldelia.MerezhiOnline.network.SoldeliaApi
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RepositoryCreator : Function2<Scope, DefinitionParameters, MerezhiRepository> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): MerezhiRepository {
        return MerezhiRepository(
            scope.get<MerezhiApi>(),
            scope.get<SoldeliaApi>(),
            scope.get<DBHelper>(),
            scope.get<PreferencesHelper>()
        )
    }
}
