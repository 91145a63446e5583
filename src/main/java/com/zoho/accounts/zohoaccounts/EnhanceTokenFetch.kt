/*
 * Switches to the IO dispatcher inside invoke and resumes the caller with a null result.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class EnhanceTokenFetch  {
    public suspend operator fun invoke() = withContext(Dispatchers.IO) {
        return@withContext null
    }
}
