package com.calvodex.sdp.ondemand.requests
