package com.fensaza.views
