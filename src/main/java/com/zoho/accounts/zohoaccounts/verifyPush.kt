package com.zoho.accounts.zohoaccounts
