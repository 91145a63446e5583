package com.calvodex.sdp.ondemand.requests.worklog.data
