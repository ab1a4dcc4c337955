// weex bundle: 商城订单
module.exports = { title: "商城订单" };
