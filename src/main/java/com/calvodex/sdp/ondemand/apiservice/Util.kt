package com.calvodex.sdp.ondemand.apiservice
