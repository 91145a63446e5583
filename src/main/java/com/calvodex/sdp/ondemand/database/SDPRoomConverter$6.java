package com.calvodex.sdp.ondemand.database;
